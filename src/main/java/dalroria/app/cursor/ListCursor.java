/*
 * Walks a list of value objects in order while letting callers reposition the next read by index,
 * by id, or by id plus an offset. Every move sets nextIndex, which hasNext and next both read;
 * next returns that element and then advances by one. An id that is not found falls back to
 * position 0.
 */
package dalroria.app.cursor;

import dalroria.app.BizException;
import dalroria.app.vo.IVO;

import java.util.List;

/** 基于数据的游标 **/
public class ListCursor<E extends IVO> implements ICursor<E> {
	private List<E> data;
	/**
	 * Starts at 0, so a fresh cursor begins at the first element.
	 */
	private int nextIndex;
	public ListCursor(List<E> data){
		this.data = data;
	}
	@Override
	public void moveTo(int index) {
		// Out-of-range indexes are clamped: -5 becomes 0, and 9 on a 4-element list becomes 3;
		// on an empty list every index becomes 0.
		if(index>=data.size()){
			index = data.size()-1;
		}
		if(index<0){
			index = 0;
		}
		nextIndex = index;
	}

	@Override
	public void moveToById(String id) {
		for(int i=0;i<data.size();i++){
			if(data.get(i).getId().equals(id)){
				nextIndex = i;
				return;
			}
		}
		nextIndex = 0;
	}

	@Override
	public void moveToBy(String id, int offset) {
		// -100 marks an id that was not found; such an id counts as position 0 before the offset
		// is added. Example: id at 2 with offset -5 gives -3, clamped to 0; a missing id with
		// offset 2 gives 2, clamped to size-1 if the list is shorter.
		int myNextIndex = -100;
		for(int i=0;i<data.size();i++){
			if(data.get(i).getId().equals(id)){
				myNextIndex = i;
				break;
			}
		}
		if(myNextIndex==-100){
			myNextIndex = 0;
		}
		myNextIndex = myNextIndex+offset;
		if(myNextIndex>=data.size()){
			myNextIndex = data.size()-1;
		}
		if(myNextIndex<0){
			myNextIndex =0;
		}
		
		nextIndex = myNextIndex;
	}

	@Override
	public boolean hasNext() {
		if(nextIndex<data.size()){
			return true;
		}
		return false;
	}

	@Override
	public E next() {
		if(nextIndex>=data.size()){
			throw new BizException("ListCustor<E>.next.00001", "操作越界");
		}
		
		return data.get(nextIndex++);
	}

	@Override
	public void remove() {
		throw new BizException("ListCustor<E>.reomve.00001", "不支持该操作");
	}

}
