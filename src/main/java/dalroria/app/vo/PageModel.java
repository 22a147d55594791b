package dalroria.app.vo;

import java.util.List;

/**
 * One page of a paged query: its index (from 1) and size, the total row count, the page count
 * and the page's rows.
 */
public class PageModel {

	private int pageIndex;

	private int pageSize;

	private int total;

	private int pageCount;

	@SuppressWarnings("rawtypes")
	private List rows;

	public int getPageIndex() {
		return pageIndex;
	}

	public void setPageIndex(int pageIndex) {
		this.pageIndex = pageIndex;
	}

	public int getPageSize() {
		return pageSize;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	public int getTotal() {
		return total;
	}

	/** Also sets the page count from the page size, which the queries set first. */
	public void setTotal(int total) {
		this.total = total;
		this.pageCount = pageSize > 0 ? (total + pageSize - 1) / pageSize : 0;
	}

	public int getPageCount() {
		return pageCount;
	}

	public void setPageCount(int pageCount) {
		this.pageCount = pageCount;
	}

	@SuppressWarnings("rawtypes")
	public List getRows() {
		return rows;
	}

	@SuppressWarnings("rawtypes")
	public void setRows(List rows) {
		this.rows = rows;
	}
}
