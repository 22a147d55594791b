/*
 * Supplies sequence values two ways: nextVal returns a timestamp, and getNext reads the next value
 * of a database sequence configured for a table and field. getNext resolves the sequence name
 * through findSeqCode, which queries SSequenceManagement records, then builds the select statement
 * for the configured database type.
 */
package dalroria.app.util;

import dalroria.app.BizException;
import dalroria.app.vo.impl.SSequenceManagement;
import dalroria.resource.dao.impl.DaoUtils;

import comx.order.inf.IContext;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import resconst.ResConst;

public class SeqUtil {

    private static SeqUtil instance = new SeqUtil();

    public static SeqUtil getInst() {
        return instance;
    }

    /**
     * Holding the lock while sleeping about a millisecond spaces successive calls apart, so they
     * normally return increasing times; an interrupt is printed and the time is returned anyway.
     */
    public synchronized long nextVal() {
        try {
            Thread.sleep(1);
        }
        catch (InterruptedException e) {
            e.printStackTrace();
        }
        return System.currentTimeMillis();
    }

    public String getNext(String tableCode, String fieldCode) {
        String dataBaseType = ResConst.DATABASE_TYPE;
        String seqCode = findSeqCode(tableCode, fieldCode);
        // No configured sequence gives an empty string and no query.
        if ("".equals(seqCode)) {
            return "";
        }
        String sql = "SELECT " + seqCode + ".nextval seq_value FROM dual";
        if (ResConst.DATABASE_TYPE_MYSQL.equals(dataBaseType)) {
            // When the type equals DATABASE_TYPE_MYSQL the sequence is read through a nextval
            // function call instead of the sequence.nextval form.
            sql = "SELECT nextval('" + seqCode + "') seq_value FROM dual";
        }
        Connection conn = null;
        PreparedStatement stmt = null;
        ResultSet rs = null;
        String nextValue = "";
        try {
            conn = IContext.getContext().getConnection();
            stmt = conn.prepareStatement(sql);
            rs = stmt.executeQuery();
            while (rs.next()) {
                nextValue = rs.getString(1);
            }
        }
        catch (Exception se) {
            throw new BizException(se, "SeqUtil.getNext.00001", "SQLException while getting sql:\n" + sql);
        }
        finally {
            // Only the result set and statement are closed here; the connection from IContext is
            // not.
            DaoUtils.closeResultSet(rs);
            DaoUtils.closeStatement(stmt);
        }
        return nextValue;
    }


    // 缓存字段对应的流水码, 用于通过sql获取下一值
    protected Map sequenceManagementCache = new HashMap<>();

    protected String findSeqCode(String tableCode, String fieldCode) {
        String seqCode = "";
        String cacheKey = tableCode + fieldCode;
        if (sequenceManagementCache.containsKey(cacheKey)) {
            return (String) sequenceManagementCache.get(cacheKey);
        }
        SSequenceManagement management = new SSequenceManagement();
        List<SSequenceManagement> seqList = (List<SSequenceManagement>) (List)
                management.getDao()
                        .newQuerySQL(" table_code = ? and field_code = ? ")
                        .findByCond(tableCode.toUpperCase(), fieldCode.toUpperCase());

        // Codes are matched upper-cased and the first matching record's sequence_code wins; no
        // match gives an empty string.
        if (seqList.size() > 0) {
            seqCode = seqList.get(0).sequence_code;
        }
        return seqCode;
    }

}
