/*
 * Exercises a DAO's SQL builders by printing their text. main gets a DAO for the annotated Cust
 * class through IDAOMeta, then asks it for insert, update, find and delete builders. It prints
 * each builder's getSQLString and, for most, its getDebugSQL filled with sample values or with a
 * Cust instance. No executing method such as insert or findByCond is called. Cust supplies the
 * field annotations and initial values that the builders are given.
 */
package dalroria.resource.dao;

import dalroria.app.annotaion.DBField;
import dalroria.app.annotaion.DBObj;
import dalroria.app.annotaion.Getter;
import dalroria.app.annotaion.IDField;
import dalroria.app.annotaion.RootField;
import dalroria.app.annotaion.SpecField;
import dalroria.app.meta.IDAOMeta;
import dalroria.app.meta.IVOMeta;
import dalroria.app.vo.IVO;
import dalroria.app.vo.impl.VO;

import java.util.ArrayList;
import java.util.List;

public class DAOTest {
	@DBObj(tn = "cust")
	public static class Cust extends VO implements IVO {
		public IVOMeta getMeta() {
			return null;
		}

		public String getId() {
			return cust_id;
		}

		@Getter(name = "cust_type")
		public String getSpecId() {
			return cust_type;
		}

		@Getter(name = "cust_id")
		public String getRootId() {
			return cust_id;
		}

		public String getCust_id() {
			return "2000";
		}

		@DBField
		@IDField
		@RootField
		private String cust_id = "1000";
		@DBField
		private String cust_name = "li xiaoming";
		/**
		 * Two fields set an fn that differs from their own name: cert_no gets ce_no and cust_level
		 * gets cust_levv. cert_no and create_date also set type "1".
		 */
		@DBField(type = "1", fn = "ce_no")
		private String cert_no = "110101200001010011o";
		@DBField
		private String cert_type = "sfz";
		@DBField(fn = "cust_levv")
		private String cust_level = "10";
		@DBField(type = "1")
		private String create_date = "2011-09-16 12:12:12";
		@DBField
		@SpecField
		private String cust_type = "2011-09-16 12:12:12";
	}

	public static void main(String[] args) {
		IDAO custDAO = IDAOMeta.getInstance(Cust.class).getDAO();
		Cust cust = new Cust();
		IInsertSQL insertSQL = custDAO.getInsertSQL();
		System.out.println(insertSQL.getSQLString());
		// Insert and full-update debug forms take the Cust object itself rather than separate
		// values.
		System.out.println(insertSQL.getDebugSQL(cust));
		IUpdateSQL fullUpdateSQL = custDAO.getFullUpdateSQL();
		System.out.println(fullUpdateSQL.getSQLString());
		System.out.println(fullUpdateSQL.getDebugSQL(cust));
		IFindByIdSQL findByIdSQL = custDAO.getFindByIdSQL();
		System.out.println(findByIdSQL.getSQLString());
		System.out.println(findByIdSQL.getDebugSQL("10000"));
		IDeleteByIdSQL deleteByIdSQL = custDAO.getDeleteByIdSQL();
		System.out.println(deleteByIdSQL.getSQLString());

		// Simple builders take only field names, and the debug values are passed in the same order
		// as those names.
		IFindByCondSQL queryCustByIdAndName = custDAO.newSimpleQuerySQL(
				"cust_id", "cust_name");
		System.out.println(queryCustByIdAndName.getSQLString());
		System.out.println(queryCustByIdAndName.getDebugSQL("10000",
				"li xiao ming"));
		// Free-form conditions prefix fields with $ and single-value placeholders with #. The two
		// debug values follow the order in which the # placeholders appear.
		IFindByCondSQL findByCondSQL = custDAO
				.newQuerySQL("$cust_level like (#cust_level)  or  $cust_name = (#cust_name)");
		System.out.println(findByCondSQL.getSQLString());
		System.out.println(findByCondSQL.getDebugSQL("10000", "li xiao ming"));

		IDeleteByCondSQL deleteByCondSQL = custDAO
				.newDeleteByCondSQL("$cust_level like (#cust_level)  or  $cust_name = (#cust_name)");
		System.out.println(deleteByCondSQL.getSQLString());
		System.out.println(deleteByCondSQL.getDebugSQL("10000", "li xiao ming"));
		// updateParmamFieldsByIdSQL is given only cust_id and cust_name. Its debug form again
		// takes the Cust.
		IUpdateSQL updateSQL = custDAO.updateParmamFieldsByIdSQL("cust_id",
				"cust_name");
		System.out.println(updateSQL.getSQLString());
		System.out.println(updateSQL.getDebugSQL(cust));
		IFindByIdsSQL findByIdsSQL = custDAO.getFindByIdsSQL();
		// findByIds and deleteByIds each have a varargs and a List overload, and both overloads
		// are printed here.
		System.out.println(findByIdsSQL.getDebugSQL("1", "2", "3", "4"));

		List<String> ids = new ArrayList();
		ids.add("1");
		ids.add("2");
		System.out.println(findByIdsSQL.getDebugSQL(ids));

		// In-style conditions add @ list placeholders. Values are bound by name through chained
		// addVals calls, three each for the @ names and one for the # name. getDebugSQL and
		// getSQLString are then called with no arguments.
		IFindByCondWithInSQL findCustByCustIdsAndCertNosAndCertType = custDAO
				.newInQuerySQL("$cust_id in (@cust_id) and $cert_no in (@cert_no) and $cert_type = (#cert_type)");
		IFindByCondWithInSQL findCustByCustIdsAndCertNosAndCertTypeInst = findCustByCustIdsAndCertNosAndCertType
				.addVals("cust_id", "1", "2", "3").addVals("cert_no", "c1",
						"c2", "c3").addVals("cert_type", "10A");
		System.out.println(findCustByCustIdsAndCertNosAndCertTypeInst
				.getDebugSQL());
		System.out.println(findCustByCustIdsAndCertNosAndCertTypeInst
				.getSQLString());

		IDeleteByIdsSQL deleteByIdsSQL = custDAO.getDeleteByIdsSQL();
		System.out.println(deleteByIdsSQL.getDebugSQL("1", "2"));

		ids = new ArrayList();
		ids.add("1");
		ids.add("2");
		System.out.println(deleteByIdsSQL.getDebugSQL(ids));

		IDeleteByCondWithInSQL deleteByCondWithInSQL = custDAO
				.newDeleteByCondWithInSQL("$cust_id in (@cust_id) and $cert_no in (@cert_no) and $cert_type = (#cert_type)");
		IDeleteByCondWithInSQL deleteByCondWithInSQLInst = deleteByCondWithInSQL
				.addVals("cust_id", "1", "2", "3").addVals("cert_no", "c1",
						"c2", "c3").addVals("cert_type", "10A");
		System.out.println(deleteByCondWithInSQLInst.getDebugSQL());
		System.out.println(deleteByCondWithInSQLInst.getSQLString());

		IDeleteByCondSQL deleteCustByCustIds = custDAO.newSimpleDeleteSQL(
				"cust_id", "cust_name");
		System.out.println(deleteCustByCustIds.getDebugSQL("123", "henhao"));
		System.out.println(deleteCustByCustIds.getSQLString());

	}
}
