/*
 * Writes every non-key field of an entity back to its row, matching the row on all id fields, then
 * records the change through an optional log VO. The constructor builds the statement text once.
 * update binds values in the same field order the constructor used, so the two loops must stay in
 * step. getDebugSQL repeats the construction with values inlined for error messages.
 */
package dalroria.resource.dao.impl;

import dalroria.app.BizException;
import dalroria.app.meta.IDBFieldMeta;
import dalroria.app.meta.IFieldMeta;
import dalroria.app.util.Validate;
import dalroria.app.vo.IVO;
import dalroria.app.vo.impl.LogVO;
import dalroria.resource.dao.IDAO;
import dalroria.resource.dao.IUpdateSQL;

import comx.order.inf.IContext;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.List;

public class FullUpdateSQL implements IUpdateSQL
{
    private IDAO dao;
    private String updateSQL;

    public void update(final Object object)
    {

        PreparedStatement st = null;
        try
        {
            // The object must be of the DAO's entity class or a subclass; this is checked before
            // any SQL runs.
            Validate.assertIsSubClass(dao.getEntityMeta().getEntityClass(), object.getClass(), "FullUpdateSQL.update");
            Connection conn = IContext.getContext().getConnection();

            st = conn.prepareStatement(this.updateSQL);
            //update db fields
            int i=0;
            int n=1;
            // Walks getFields and skips is_key fields exactly as the constructor did, so parameter
            // n lines up with the n-th set clause. Example: fields [id (key), name, age] with id
            // fields [id] bind name at 1, age at 2 and id at 3.
            for(i=0;i<dao.getFields().size();i++)
            {
                IDBFieldMeta dbField = dao.getFields().get(i);
                IFieldMeta field = dbField.getField();
                if(dbField.is_key())
                {
                    continue;
                }
                // Field values are cast to String; a field of another type fails here and ends in
                // the BizException below.
                String value = (String)field.get(object);
                // 不管是否空值，全部更新。
                st.setString(n++,value);
            }
            //update ids
            for(IDBFieldMeta idField : dao.getIdFields() )
            {
                String id = (String)idField.getField().get(object);
                st.setString(n++,id);
            }

            st.executeUpdate();

            // Logging runs inside the try after executeUpdate, so a logging failure is reported
            // wrapped with this update's SQL.
            this.logging(object);
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
            throw new BizException(ex,"FullUpdateSQL.update.00001","执行SQL语句出错: "+this.getDebugSQL(object));
        }
        finally
        {
            if(st != null)
            {
                // Close errors are swallowed so they cannot hide the outcome of the update.
                try
                {
                    st.close();
                }
                catch (Throwable e)
                {
                }
            }
        }
    }

    @Override
    public String getSQLString()
    {
        return this.updateSQL;
    }

    /**
     * Example: for table T with fields [id (key), name, age] and id field id, the text is "update
     * T", then " set " with name and age each given their asParam marker and joined by commas,
     * then " where " with id and its marker; several id fields are joined with " and ".
     */
    public FullUpdateSQL(IDAO dao)
    {
        this.dao = dao;

        StringBuffer sb = new StringBuffer();
        // update
        sb.append("update  ").append(dao.get_tn());
        // update set
        {
            List<IDBFieldMeta> dbFields = dao.getFields();
            String pre=" set ";
            for(int i=0;i<dbFields.size();i++)
            {
                IDBFieldMeta field = dbFields.get(i);
                if(field.is_key())
                {
                    continue;
                }
                sb.append(pre).append(field.asFieldName()).append(" = ").append(field.asParam());
                pre = ",";
            }
        }
        // where
        {
            String pre=" where ";
            // The where clause takes getIdFields while the set clause skips is_key fields; update
            // binds from the same two lists in the same order.
            for(IDBFieldMeta idField : this.dao.getIdFields())
            {
                sb.append(pre).append(idField.asFieldName()).append(" = ").append(idField.asParam());
                pre = " and ";
            }
        }

        updateSQL = sb.toString();
    }

    @Override
    public String getDebugSQL(final Object object)
    {
        // Values are inlined with asParamValue(object); any failure is printed and gives an empty
        // string, so the error path in update still produces a message.
        try
        {
            StringBuffer sb = new StringBuffer();
            // update
            sb.append("update  ").append(dao.get_tn());
            // update set
            {
                List<IDBFieldMeta> dbFields = dao.getFields();
                String pre=" set ";
                for(int i=0;i<dbFields.size();i++)
                {
                    IDBFieldMeta field = dbFields.get(i);
                    if(field.is_key())
                    {
                        continue;
                    }
                    sb.append(pre).append(field.asFieldName()).append(" = ").append(field.asParamValue(object));
                    pre = ",";
                }
            }
            // where
            {
                String pre=" where ";
                for(IDBFieldMeta idField : this.dao.getIdFields())
                {
                    sb.append(pre).append(idField.asFieldName()).append(" = ").append(idField.asParamValue(object));
                    pre = " and ";
                }
            }

            return sb.toString();
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
            return "";
        }
    }

    @Override
    public void logging(final Object object)
    {
        Class logVOClass = dao.getDaoMeta().getLogVOClass();
        // With no log class configured, nothing is logged.
        if(logVOClass != null)
        {
            LogVO logVO = null;
            try
            {
                // The log class needs an accessible no-argument constructor; either reflective
                // failure becomes a BizException naming the class.
                logVO = (LogVO) logVOClass.newInstance();
            }
            catch (InstantiationException e)
            {
                throw new BizException(e, "FullUpdateSQL.logging.00001", "日志类无法创建: " + logVOClass.getName());
            }
            catch (IllegalAccessException e)
            {
                throw new BizException(e, "FullUpdateSQL.logging.00001", "日志类无法创建: " + logVOClass.getName());
            }

            // The entry is prepared as a modification of this DAO's entity and inserted through
            // the log VO's own DAO rather than through this statement.
            logVO.prepareLogVO(LogVO.LOG_ACTION_MOD,this.dao.getEntityMeta(), (IVO)object);

            logVO.getDao().insert(logVO);
        }
    }

}
