/*
 * Builds once, at construction, a select of every DAO field from the DAO's table filtered on
 * equality with the id field, then runs it for one id and maps the first row through
 * DaoUtils.asObject.
 */
package dalroria.resource.dao.impl;

import dalroria.app.BizException;
import dalroria.app.meta.IDBFieldMeta;
import dalroria.app.vo.IVO;
import dalroria.resource.dao.IDAO;
import dalroria.resource.dao.IFindByIdSQL;

import comx.order.inf.IContext;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.List;

import org.apache.log4j.Logger;

public class FindByIdSQL implements IFindByIdSQL
{

    private static final Logger logger = Logger.getLogger(FindByIdSQL.class);

    private IDAO dao;
    private String findByIdSQL;

    public FindByIdSQL(IDAO dao)
    {
       this.dao = dao;

       StringBuffer sb = new StringBuffer();
       List<IDBFieldMeta> dbFields = this.dao.getFields();
       String pre="select ";
       for(int i=0;i<dbFields.size();i++)
       {
           IDBFieldMeta field = dbFields.get(i);
           sb.append(pre).append(field.asQueryFieldName());
           pre = ",";
       }
       // Only the single getIdField is compared; its asParam marker is bound later as parameter 1.
       sb.append(" from ").append(this.dao.get_tn())
           .append(" where ")
           .append(dao.getIdField().asFieldName())
           .append(" = ")
           .append(dao.getIdField().asParam());
       this.findByIdSQL = sb.toString();

    }

    @Override
    public String getSQLString()
    {
        return this.findByIdSQL;
    }

    @Override
    public IVO findById(final String id)
    {
        Connection conn = null;
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try
        {
            conn = IContext.getContext().getConnection();
            stmt = conn.prepareStatement(this.findByIdSQL);
            stmt.setString(1,id);
            rs = stmt.executeQuery();
            // Only the first row is read: further matching rows are ignored, and no row gives null
            // rather than an exception.
            if (rs.next())
            {
                return DaoUtils.asObject(rs, this.dao);
            }
            else
            {
                return null;
            }
        }
        catch (Exception se)
        {
            // The error message carries the SQL with the id inlined by asParamValue.
            String sql = this.getDebugSQL(id);
            throw new BizException(se,"FindByIdSQL.findById.00001","SQLException while getting sql:\n" + sql);
        }
        finally
        {
            DaoUtils.closeResultSet(rs);
            DaoUtils.closeStatement(stmt);
        }
    }

    @Override
    public String getDebugSQL(final String id)
    {
        try
        {
            // The whole statement is rebuilt instead of reusing findByIdSQL because the id must be
            // inlined in place of the marker; any failure is printed and yields an empty string,
            // so the caller's error path gets text instead of a second exception.
            StringBuffer sb = new StringBuffer();
            List<IDBFieldMeta> dbFields = this.dao.getFields();
            String pre="select ";
            for(int i=0;i<dbFields.size();i++)
            {
                IDBFieldMeta field = dbFields.get(i);
                sb.append(pre).append(field.asQueryFieldName());
                pre = ",";
            }
            sb.append(" from ").append(this.dao.get_tn())
                .append(" where ")
                .append(dao.getIdField().asFieldName())
                .append(" = ")
                .append(dao.getIdField().asParamValue(id));
            return sb.toString();
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
            return "";
        }
    }
}
