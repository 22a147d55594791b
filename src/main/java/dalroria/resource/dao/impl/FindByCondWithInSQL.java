/*
 * Turns a where-clause template into a parameterised select over all of the DAO's fields. In the
 * template, $name becomes the field's column name, #name becomes one bind marker, and @name
 * becomes as many comma-separated markers as values are supplied. The outer object only parses the
 * template and cannot run. Each addVals call on it starts a fresh inner ParamedFindByCondWithInSQL
 * that collects values per field name, so further addVals calls must go to that returned object to
 * reach the same value set. The inner object expands the template into SQL, binds values in
 * whereFields order and maps each row through DaoUtils.asObject, while getDebugSQL inlines the
 * values for error messages.
 */
package dalroria.resource.dao.impl;

import dalroria.app.BizException;
import dalroria.app.meta.IDBFieldMeta;
import dalroria.app.util.Validate;
import dalroria.app.vo.IVO;
import dalroria.resource.dao.IDAO;
import dalroria.resource.dao.IFindByCondWithInSQL;

import comx.order.inf.IContext;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FindByCondWithInSQL implements IFindByCondWithInSQL
{

    /**
     * Every # and @ reference in template order, with repeats kept; the binding order in
     * findByCond and the name check in addVals both walk this list.
     */
    private List<IDBFieldMeta> whereFields = new ArrayList<IDBFieldMeta>();

    /**
     * Column list plus table name, ending in " where ", to which the expanded condition is
     * appended.
     */
    private String selectSQL;
    /**
     * The template after $ references are resolved, still holding the # and @ markers.
     */
    private String whereSQL;
    private IDAO dao;

    public FindByCondWithInSQL(final IDAO dao , final String whereSQL)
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
       sb.append(" from ").append(dao.get_tn()).append(" where ");
       this.selectSQL = sb.toString();

       sb= new StringBuffer();
       {
       // $ references are resolved first, so the second scan below only sees # and @ markers in
       // the rewritten text.
       Pattern pattern = Pattern.compile("\\$(\\w+)");
       Matcher matcher = pattern.matcher(whereSQL);
       while (matcher.find())
       {
            IDBFieldMeta dbField = this.dao.findDBField(matcher.group(1),"FindByCondSQL.FindByCondSQL()");
            matcher.appendReplacement(sb, dbField.asFieldName());
       }
       matcher.appendTail(sb);
       }
       this.whereSQL= sb.toString();

       //get Fields to parameters
       {
       // getSQLString and getDebugSQL use this same pattern, so the entries collected here line up
       // with the markers those methods expand.
       Pattern pattern = Pattern.compile("[#@](\\w+)");
       Matcher matcher = pattern.matcher(this.whereSQL);
       while (matcher.find())
       {
            IDBFieldMeta dbField = this.dao.findDBField(matcher.group(1),"FindByCondSQL.FindByCondSQL()");
            whereFields.add(dbField);
       }
       }
    }

    /**
     * Linear search by field name over the template's references; callers use it only as a check,
     * so a name that appears nowhere in the template is rejected with a BizException carrying
     * errMessage.
     */
    private IDBFieldMeta findWhereDBField(final String fieldName , final String errMessage)
    {
        for(IDBFieldMeta dbField : this.whereFields)
        {
            if(dbField.getField().getName().equals(fieldName))
            {
                return dbField;
            }
        }
        throw new BizException("FindByCondWithInSQL.findWhereDBField.00001",errMessage);
    }

    @Override
    public String getSQLString()
    {
        // The three query methods refuse to run on the template object because it holds no values;
        // addVals must be called first and its returned object used instead.
        throw new BizException("FindByCondWithInSQL.getSQLString.00001",
                "请不要直接调用该方法，需要通过addVals方法设置参数后才能调用");
    }

    @Override
    public List<IVO> findByCond()
    {
        throw new BizException("FindByCondWithInSQL.findByCond.00001",
                "请不要直接调用该方法，需要通过addVals方法设置参数后才能调用");
    }

    @Override
    public String getDebugSQL()
    {
        throw new RuntimeException("请不要直接调用该方法，需要通过addVals方法设置参数后才能调用");
    }

    /**
     * Each call returns a new inner object, so two separate calls on the template object give two
     * independent value sets; chain further addVals calls on the result.
     */
    @Override
    public IFindByCondWithInSQL addVals(final String fieldName, final String ... values)
    {
        ParamedFindByCondWithInSQL paramedFindByCondWithInSQL = new ParamedFindByCondWithInSQL();
        return paramedFindByCondWithInSQL.addVals(fieldName,values);
    }

    @Override
    public IFindByCondWithInSQL addVals(final String fieldName, final List<String> values)
    {
        ParamedFindByCondWithInSQL paramedFindByCondWithInSQL = new ParamedFindByCondWithInSQL();
        return paramedFindByCondWithInSQL.addVals(fieldName,values);
    }

    private class ParamedFindByCondWithInSQL implements IFindByCondWithInSQL
    {
        /**
         * Values per field name; a name enters this map only after passing findWhereDBField, so
         * its keys are always a subset of the whereFields names.
         */
        private Map<String , List<String>> paramValuesMap = new HashMap<String , List<String>>();

        @Override
        public IFindByCondWithInSQL addVals(final String fieldName, final String ... values)
        {
            // Any added value can change the @ expansion, so the cached SQL is dropped before
            // anything else.
            findByCondWithinSQLString = null;
            List<String> myValues = paramValuesMap.get(fieldName);
            // A field already present just gets the values appended, so repeated calls accumulate
            // rather than replace, and duplicate values are kept.
            if(myValues != null)
            {
                for(String value:values)
                {
                    myValues.add(value);
                }
                return this;
            }
            // Only new names are validated; the return value is ignored and the call is made for
            // its exception.
            findWhereDBField(fieldName,"找不到条件字段 "+fieldName+" : ParamedFindByCondWithInSQL.addVals");
            myValues = new ArrayList<String>();
            paramValuesMap.put(fieldName,myValues);
            // An empty values array still registers the field with an empty list, which passes the
            // checks in getSQLString; an @ marker for that field then expands to nothing.
            for(String value:values)
            {
                myValues.add(value);
            }
            return this;

        }

        @Override
        public IFindByCondWithInSQL addVals(final String fieldName, final List<String> values)
        {
            // Same rules as the varargs form.
            findByCondWithinSQLString = null;
            List<String> myValues = paramValuesMap.get(fieldName);
            if(myValues != null)
            {
                for(String value:values)
                {
                    myValues.add(value);
                }
                return this;
            }
            findWhereDBField(fieldName,"找不到条件字段 "+fieldName+" : ParamedFindByCondWithInSQL.addInts");
            myValues = new ArrayList<String>();
            paramValuesMap.put(fieldName,myValues);
            for(String value:values)
            {
                myValues.add(value);
            }
            return this;

        }

        /**
         * Built on the first call and returned unchanged until addVals adds values.
         */
        private String findByCondWithinSQLString;
        public String getSQLString()
        {
            if(findByCondWithinSQLString != null)
            {
                return findByCondWithinSQLString;
            }

            // Because all map keys are whereFields names, equal counts of distinct fields and map
            // entries mean every referenced field has values; the loop below repeats the check per
            // name to report which one is missing. Distinct counting relies on the field meta's
            // own equals and hashCode.
            Validate.assertEquals(
                    Integer.toString(new HashSet<IDBFieldMeta>(whereFields).size()),
                    Integer.toString(this.paramValuesMap.size()),
                    "参数和参数值列表数量不同: ParamedFindByCondWithInSQL.getSQLString");

            for(IDBFieldMeta dbField:FindByCondWithInSQL.this.whereFields)
            {
                String fieldName = dbField.getField().getName();
                if(! paramValuesMap.containsKey(fieldName))
                {
                    throw new BizException("ParamedFindByCondWithInSQL.getSQLString.00001",
                            "参数"+dbField.getField().getName()+"没有被设置取值 : ParamedFindByCondWithInSQL.getSQLString");
                }
            }
            StringBuffer sb = new StringBuffer();
            sb.append(FindByCondWithInSQL.this.selectSQL);

            Pattern pattern = Pattern.compile("[#@](\\w+)");
            Matcher matcher = pattern.matcher(FindByCondWithInSQL.this.whereSQL);
            StringBuffer whereSb = new StringBuffer();
            while (matcher.find())
            {
                IDBFieldMeta dbField = FindByCondWithInSQL.this.dao.findDBField(matcher.group(1),"FindByCondSQL.FindByCondSQL");
                // A # marker takes a single marker however many values were added; an @ marker
                // takes one per value, so with type = [x, y] "(@type)" becomes two markers joined
                // by a comma.
                if(matcher.group(0).startsWith("#"))
                {
                    matcher.appendReplacement(whereSb,dbField.asParam());
                }
                else if(matcher.group(0).startsWith("@"))
                {
                    String pre = "";
                    StringBuffer valuesBuffer = new StringBuffer();
                    for(String value:this.paramValuesMap.get(dbField.getField().getName()))
                    {
                        valuesBuffer.append(pre).append(dbField.asParam());
                        pre = ",";
                    }
                    matcher.appendReplacement(whereSb,valuesBuffer.toString());
                }

            }
            matcher.appendTail(whereSb);
            this.findByCondWithinSQLString =  sb.append(whereSb).toString();
            return this.findByCondWithinSQLString;
        }

        @Override
        public List<IVO> findByCond()
        {
            String findByCondWithinSQLString = this.getSQLString();
            List<IVO> list = new ArrayList<IVO>();

            Connection conn = null;
            PreparedStatement stmt = null;
            ResultSet rs = null;
            try
            {
                conn = IContext.getContext().getConnection();
                stmt = conn.prepareStatement(findByCondWithinSQLString);
                // Parameters are numbered from 1 by walking whereFields and each field's full
                // value list. For whereFields [status, type] with status = [A] and type = [x, y],
                // A is bound at 1, x at 2 and y at 3, matching the text getSQLString produced.
                int i = 0;
                for(IDBFieldMeta dbField:FindByCondWithInSQL.this.whereFields)
                {
                    for(String value : this.paramValuesMap.get(dbField.getField().getName()))
                    {
                        stmt.setString(i+1,value);
                        i++;
                    }
                }
                rs = stmt.executeQuery();
                while (rs.next())
                {
                    list.add(DaoUtils.asObject(rs, dao));
                }
                return list;
            }
            catch (Exception se)
            {
                // On any failure the SQL is rebuilt with values inlined for the message; if that
                // rebuild itself fails, its RuntimeException replaces the original error.
                String sql = this.getDebugSQL();
                throw new BizException(se,"","SQLException while getting sql:\n" + sql);
            }
            finally
            {
                // Only the result set and statement are closed; the connection from IContext is
                // left open.
                DaoUtils.closeResultSet(rs);
                DaoUtils.closeStatement(stmt);
            }
        }

        @Override
        public String getDebugSQL()
        {
            StringBuffer sb = null;
            try
            {
            Validate.assertEquals(
                    Integer.toString(new HashSet<IDBFieldMeta>(whereFields).size()),
                    Integer.toString(this.paramValuesMap.size()),
                    "参数和参数值列表数量不同 : ParamedFindByCondWithInSQL.getDebugSQL");

            for(IDBFieldMeta dbField:FindByCondWithInSQL.this.whereFields)
            {
                String fieldName = dbField.getField().getName();
                if(! paramValuesMap.containsKey(fieldName))
                {
                    throw new RuntimeException(
                            "参数"+dbField.getField().getName()+"没有被设置取值 : ParamedFindByCondWithInSQL.getDebugSQL");
                }
            }
            sb = new StringBuffer();
            sb.append(FindByCondWithInSQL.this.selectSQL);

            Pattern pattern = Pattern.compile("[#@](\\w+)");
            Matcher matcher = pattern.matcher(FindByCondWithInSQL.this.whereSQL);
            StringBuffer whereSb = new StringBuffer();
            while (matcher.find())
            {
                IDBFieldMeta dbField = FindByCondWithInSQL.this.dao.findDBField(matcher.group(1),"FindByCondSQL.FindByCondSQL");
                if(matcher.group(0).startsWith("#"))
                {
                    // For # markers only the first value is inlined; values pass through
                    // quoteReplacement so a dollar sign or backslash in them is not read as a
                    // group reference by appendReplacement.
                    String value = this.paramValuesMap.get(dbField.getField().getName()).get(0);
                    matcher.appendReplacement(whereSb,Matcher.quoteReplacement(dbField.asParamValue(value)));
                }
                else if(matcher.group(0).startsWith("@"))
                {
                    String pre = "";
                    StringBuffer valuesBuffer = new StringBuffer();
                    for(String value:this.paramValuesMap.get(dbField.getField().getName()))
                    {
                        valuesBuffer.append(pre).append(dbField.asParamValue(value));
                        pre = ",";
                    }
                    matcher.appendReplacement(whereSb,Matcher.quoteReplacement(valuesBuffer.toString()));
                }

            }
            matcher.appendTail(whereSb);
            return sb.append(whereSb).toString();
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
                // Every failure, including the count and missing-value checks above, is printed
                // and rethrown as a RuntimeException.
                throw new RuntimeException(ex);
            }
        }
    }
}
