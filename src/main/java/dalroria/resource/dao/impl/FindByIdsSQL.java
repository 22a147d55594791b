/*
 * Selects every DAO field from the DAO's table where the id field is in a list of ids, sorted by
 * the DAO's getOrderByString. The shared prefix is built once. doFindByIds adds one bind marker
 * per id and binds the ids in order, while the getDebugSQL variants inline each id through
 * asParamValue for display. Empty input never reaches the database.
 */
package dalroria.resource.dao.impl;

import dalroria.app.BizException;
import dalroria.app.meta.IDBFieldMeta;
import dalroria.app.vo.IVO;
import dalroria.resource.dao.IDAO;
import dalroria.resource.dao.IFindByIdsSQL;

import comx.order.inf.IContext;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.log4j.Logger;

public class FindByIdsSQL implements IFindByIdsSQL
{
    private static final Logger logger = Logger.getLogger(FindByIdsSQL.class);

    private IDAO dao;
    private String findByIdsSQL;

    public FindByIdsSQL(IDAO dao)
    {
       this.dao = dao;

       StringBuffer sb = new StringBuffer();
       List<IDBFieldMeta> dbFields = dao.getFields();
       String pre="select ";
       for(int i=0;i<dbFields.size();i++)
       {
           IDBFieldMeta field = dbFields.get(i);
           sb.append(pre).append(field.asQueryFieldName());
           pre = ",";
       }
       sb.append(" from ").append(dao.get_tn())
           .append(" where ")
           .append(dao.getIdField().asFieldName())
           .append(" in ");
       // The stored prefix ends with " in ". Every builder below appends the parenthesised id
       // list to it, then getOrderByString().
       this.findByIdsSQL = sb.toString();
    }

    @Override
    public String getSQLString()
    {
        // Shows the statement's shape with a single-marker list; execution does not use this text
        // but rebuilds the list on each call.
        return this.findByIdsSQL + "(?)" + dao.getOrderByString();
    }

    /**
     * Example: ids a and b give the prefix + "(" + asParamValue(a) + "," + asParamValue(b) + ")" +
     * the order-by text. Failures are printed and wrapped in a BizException.
     */
    private String getFindByIdsSQL(final String ... ids)
    {
        try
        {
            StringBuffer sb = new StringBuffer();
            sb.append(this.findByIdsSQL);
            String pre="(";
            for(String id : ids)
            {
                sb.append(pre).append(dao.getIdField().asParamValue(id));
                pre = ",";
            }
            sb.append(")").append(dao.getOrderByString());

            return sb.toString();
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
            throw new BizException(ex,"FindByIdsSQL.getFindByIdsSQL.00001","FindByIdsSQL.getFindByIdsSQL.00001","系统异常");
        }
    }

    private String getFindByIdsSQL(final List<String> ids)
    {
        try
        {
            StringBuffer sb = new StringBuffer();
            sb.append(this.findByIdsSQL);
            String pre="(";
            for(String id : ids)
            {
                sb.append(pre).append(dao.getIdField().asParamValue(id));
                pre = ",";
            }
            sb.append(")").append(dao.getOrderByString());

            return sb.toString();
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
            throw new BizException(ex,"FindByIdsSQL.getFindByIdsSQL.00002","系统异常");
        }
    }

    /**
     * Each of the count ids gets one asParam marker, so a count of 3 yields three comma-separated
     * markers in the parentheses; callers only pass positive counts, since doFindByIds is reached
     * only with non-empty lists.
     */
    private String getParamedFindByIdsSQL(final int count)
    {
        StringBuffer sb = new StringBuffer();
        sb.append(this.findByIdsSQL);
        String pre="(";
        for(int i=0;i<count;i++)
        {
            sb.append(pre).append(dao.getIdField().asParam());
            pre = ",";
        }
        sb.append(")").append(dao.getOrderByString());
        return sb.toString();
    }

    @Override
    public List<IVO> findByIds(final String ... ids)
    {
        // Empty input returns a new empty list without a query, so an in-list with no markers is
        // never sent.
        if(ids.length==0)
        {
            return new ArrayList<IVO>();
        }
        else
        {
            return doFindByIds(Arrays.asList(ids));
        }
    }

    @Override
    public List<IVO> findByIds(final List<String> ids)
    {
        if(ids.isEmpty())
        {
            return new ArrayList<IVO>();
        }
        else
        {
            return doFindByIds(ids);
        }
    }

    private List<IVO> doFindByIds(final List<String> ids)
    {
        // A new SQL string is built on each call because the marker count depends on ids.size();
        // duplicate ids each get their own marker and parameter.
        String sql = this.getParamedFindByIdsSQL(ids.size());
        Connection conn = null;
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try
        {
            conn = IContext.getContext().getConnection();
            stmt = conn.prepareStatement(sql);
            int i = 0;
            // Parameters are numbered from 1 in list order, matching the markers from
            // getParamedFindByIdsSQL.
            for(String id : ids)
            {
                stmt.setString(i+1,id);
                i++;
            }
            logger.debug(sql);
            rs = stmt.executeQuery();
            List<IVO> list = new ArrayList<IVO>();
            // Row order comes from getOrderByString, not from the order of ids, and ids with no
            // row produce no entry, so the list can be shorter than ids.
            while (rs.next())
            {
                list.add(DaoUtils.asObject(rs, dao));
            }
            return list;
        }
        catch (Exception se)
        {
            throw new BizException(se,"FindByIdsSQL.doFindByIds.00001","SQLException while getting sql:\n" + sql);
        }
        finally
        {
            // Only the result set and statement are closed; the connection from IContext is left
            // open.
            DaoUtils.closeResultSet(rs);
            DaoUtils.closeStatement(stmt);
        }
    }

    @Override
    public String getDebugSQL(final String ... ids)
    {
        return this.getFindByIdsSQL(ids);
    }

    @Override
    public String getDebugSQL(final List<String> ids)
    {
        return this.getFindByIdsSQL(ids);
    }
}
