/*
 * Builds a parameterized UPDATE once at construction: each named non-key field becomes a set
 * clause, and every id field of the DAO becomes an and-joined where condition. update binds values
 * read from the given object in that same order, executes, and then calls logging, which inserts a
 * modification log entry when the DAO meta names a log class. getDebugSQL renders the statement
 * with values inlined for error messages.
 */
package dalroria.resource.dao.impl;

import dalroria.app.BizException;
import dalroria.app.meta.IDBFieldMeta;
import dalroria.app.meta.IFieldMeta;
import dalroria.app.meta.impl.BlobDBFieldMeta;
import dalroria.app.meta.impl.MySqlDateDBFieldMeta;
import dalroria.app.util.Validate;
import dalroria.app.vo.IVO;
import dalroria.app.vo.impl.LogVO;
import dalroria.resource.dao.IDAO;
import dalroria.resource.dao.IUpdateSQL;

import comx.order.inf.IContext;

import java.io.ByteArrayInputStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.ArrayList;
import java.util.List;

public class UpdateSQL implements IUpdateSQL{

	private IDAO dao;
	private String updateSQL;
	/**
	 * Holds the set fields in SQL order; update binds them at positions 1 to size(), and the id
	 * fields follow.
	 */
	private List<IDBFieldMeta> updateFields = new ArrayList<IDBFieldMeta>();
	
	
	/**
	 * 构造 update 表 set 字段 = ? , ... where 主键 = ? and ... 的更新语句，主键字段不参与 set
	 * 
	 * @param dao
	 * @param class_field_names
	 */
	public UpdateSQL(IDAO dao, String ... class_field_names){	
			this.dao = dao;
			StringBuffer sb = new StringBuffer();
			sb.append("update  ").append(dao.get_tn());
			String pre = " set ";

			for (String fieldName:class_field_names){			
				IDBFieldMeta field = dao.findDBField(fieldName, "UpdateSQL.UpdateSQL");
				// Key fields are left out of the set clause because they are bound in the where
				// clause.
				if(field.is_key())
					continue;
				sb.append(pre).append(field.asFieldName()).append(" = ").append(field.asParam());
				updateFields.add(field);
				pre=",";
			}
			
			pre = " where ";
			
			for (IDBFieldMeta idField : dao.getIdFields()){
				sb.append(pre).append(idField.asFieldName()).append(" = ").append(idField.asParam());			
				pre = " and ";
			}
			updateSQL = sb.toString();
	}
	
	/**
	 * Same SQL as the other constructor, but each field lookup is guarded: a name that cannot be
	 * resolved is skipped, and its stack trace is printed only when ignoreExp is false.
	 */
	public UpdateSQL(IDAO dao,boolean ignoreExp, String ... class_field_names){	
		this.dao = dao;
		StringBuffer sb = new StringBuffer();
		sb.append("update  ").append(dao.get_tn());
		String pre = " set ";

		for (String fieldName:class_field_names){
			if("staff_desc".equals(fieldName)){
				System.out.println();
			}
			try{
				IDBFieldMeta field = dao.findDBField(fieldName, "UpdateSQL.UpdateSQL");
				if(field.is_key())
					continue;
				sb.append(pre).append(field.asFieldName()).append(" = ").append(field.asParam());
				updateFields.add(field);
				pre=",";
			}catch(Exception e){
				if(!ignoreExp)
					e.printStackTrace();
			}
		}
		
		pre = " where ";
		
		for (IDBFieldMeta idField : dao.getIdFields()){
			sb.append(pre).append(idField.asFieldName()).append(" = ").append(idField.asParam());			
			pre = " and ";
		}
		updateSQL = sb.toString();
}


	@Override
	public void update(Object object) {
		PreparedStatement st = null;
		try {
			// Runs before any statement is prepared, so a rejected object never reaches the
			// database.
			Validate.assertIsSubClass(dao.getEntityMeta().getEntityClass(), object.getClass(), "FullUpdateSQL.update");		
			Connection conn = IContext.getContext().getConnection();
			st = conn.prepareStatement(updateSQL);		
			int i;		
			for (i = 0; i < updateFields.size(); i++) {
				IDBFieldMeta dbField = updateFields.get(i);
				IFieldMeta field = dbField.getField();
				// BLOB values are streamed with their exact byte length; MySqlDate values are read
				// as strings and parsed into timestamps; all other fields are read and bound as
				// strings.
				if(dbField instanceof BlobDBFieldMeta){
					//BLOB
					byte bytes[] = ((BlobDBFieldMeta)dbField).asParamValueByte(object);					
					st.setBinaryStream(i+1, new ByteArrayInputStream(bytes), bytes.length);
				} else if(dbField instanceof MySqlDateDBFieldMeta){
					String value =(String) field.get(object);
					st.setTimestamp(i+1, DaoUtils.parseTimestamp(value));
				}else{
					String value =(String) field.get(object);
					st.setString(i+1, value);
				}
			}
			//更新时候设置全部的ID
			for (IDBFieldMeta idField : dao.getIdFields()){
				String id =(String) idField.getField().get(object);
				st.setString(i+1, id);
				i ++;
			}
			st.executeUpdate();
			// Inside the try, so a logging failure is also reported as an update error even though
			// the update has already run.
			logging(object);
		}catch(Exception ex){
			ex.printStackTrace();
			throw new BizException(ex,"UpdateSQL.update.00001","执行SQL语句出错: "+getDebugSQL(object));
		}finally{
			if (st != null) {
				try {
					// Close errors are swallowed so they cannot replace an exception already
					// thrown from the try block.
					st.close();
				} catch (Throwable closeError) {
				}
			}
		}
	}

	@Override
	public String getSQLString() {
		return updateSQL;
	}

	@Override
	public String getDebugSQL(Object object) {
		try{
			StringBuffer sb = new StringBuffer();
			sb.append("update  ").append(dao.get_tn());
			String pre = " set ";
			for (int i = 0; i < updateFields.size(); i++) {
				IDBFieldMeta field = updateFields.get(i);
				sb.append(pre).append(field.asFieldName()).append(" = ").append(field.asParamValue(object));	
				pre=",";
			}		
			pre = " where ";
			for (IDBFieldMeta idField : dao.getIdFields()){
				sb.append(pre).append(idField.asFieldName()).append(" = ").append(idField.asParamValue(object));			
				pre = " and ";
			}
			return sb.toString();
		}catch(Exception ex){
			ex.printStackTrace();
			return "";
		}
		
	}

	@Override
	public void logging(Object object) {
		// Nothing is logged when the DAO meta has no log class.
		Class logVOClass =  dao.getDaoMeta().getLogVOClass();
		if(logVOClass!=null){
			LogVO logVO = null;
			try {
				// newInstance needs an accessible no-argument constructor; instantiation failures
				// become BizException.
				logVO = (LogVO)logVOClass.newInstance();
			} catch (InstantiationException e) {
				throw new BizException(e, "UpdateSQL.logging.00001", "日志类无法创建: " + logVOClass.getName());
			} catch (IllegalAccessException e) {
				throw new BizException(e, "UpdateSQL.logging.00001", "日志类无法创建: " + logVOClass.getName());
			}
			// The object must implement IVO; the entry is written through the log VO's own DAO.
			logVO.prepareLogVO(LogVO.LOG_ACTION_MOD, dao.getEntityMeta(), (IVO)object);		
			logVO.getDao().insert(logVO);
			
		}
	}

}
