package dalroria.app.cursor;

import dalroria.app.vo.IVO;

import java.util.Iterator;

/**
 * VO实体的游标
 */
public interface ICursor<E extends IVO> extends Iterator<E> {
	/** 移动到指定索引位置**/
	public void moveTo(int index);
	/** 移动到指定ID的元素上面 **/
	public void moveToById(String id);
	/** 移动到指定ID加减相对游标的元素上面 **/
	public void moveToBy(String id,int offset);
	/** 判断是否还有 **/
	public boolean hasNext();
	/** 获取下一个 **/
	public E next();
	/** 不支持的删除操作**/
	public void remove();
}
