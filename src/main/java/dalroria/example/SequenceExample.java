package dalroria.example;

import dalroria.app.vo.IVO;
import dalroria.app.vo.PageModel;
import dalroria.app.vo.impl.SSequenceManagement;
import dalroria.resource.dao.IDAO;
import dalroria.resource.dao.impl.DAO;

import comx.order.inf.IContext;

/**
 * The README's example: inside one IContext, writes three sequence_management rows through the
 * library's own DAO, finds them, reads the first page of two, commits and prints what it read.
 */
public class SequenceExample {

	public static void main(String[] args) throws Exception {
		IContext context = new IContext();
		context.init();
		IContext.setContext(context);
		try {
			IDAO dao = new SSequenceManagement().getDao();
			dao.deleteByRootId("EXAMPLE");
			for (String field : new String[] { "ORDER_ID", "ITEM_ID", "LINE_ID" }) {
				SSequenceManagement row = new SSequenceManagement();
				row.table_code = "EXAMPLE";
				row.field_code = field;
				row.sequence_code = "s_example_" + field.toLowerCase();
				row.sequence_length = "10";
				dao.insert(row);
			}
			for (IVO vo : dao.findByRootId("EXAMPLE"))
				System.out.println("found " + vo.get("field_code") + " -> " + vo.get("sequence_code"));
			PageModel page = DAO.queryForPageModel("select field_code, sequence_code from sequence_management"
					+ " where table_code = ? order by field_code", 2, 1, "EXAMPLE");
			System.out.println("page " + page.getPageIndex() + " of " + page.getPageCount() + " (" + page.getTotal()
					+ " rows): " + page.getRows());
			context.commit();
		} finally {
			IContext.setContext(null);
		}
	}
}
