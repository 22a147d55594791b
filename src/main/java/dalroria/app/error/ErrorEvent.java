/*
 * Common base for error events: it holds the instance the error came from, a code and a message,
 * plus the handled and handle-immediately flags that EventMng reads. The table code and spec id
 * are derived from a node: the source itself if it is a node, otherwise its parent. Subclasses
 * supply only the event type.
 */
package dalroria.app.error;

import dalroria.app.ICmpInst;
import dalroria.app.node.INodeInst;

/**
 * 触发的异常事件，只要触发了一次，就一直存在，除非明确声明解决了或者对这部分进行Session的清理
 * @note 实体不需要记录是否存在错误，因为调用的逻辑较多，不能每次调用下级的时候都判断是否存在错误
 */
public abstract class ErrorEvent implements IErrorEvent{
	protected ICmpInst errorTplInst;
	protected String code;
	protected String message;
	
	public ErrorEvent(ICmpInst errorTplInst, String code, String message,
			String ... params) {
		super();
		this.errorTplInst = errorTplInst;
		this.code = code;
		this.message = message;
	}

	@Override
	public String getCode() {
		return code;
	}

	@Override
	public String getMessage() {
		return this.message;
	}
	
	@Override
	public void setMessage(String message) {
		this.message = message;
	}

	@Override
	public abstract String getEventType() ;

	@Override
	public String getTableCode() {
		return getNodeInst().getCmp().getVOMeta().getDAOMeta().getTn();
	}

	/**
	 * getTableCode and getSpecId both go through this, so a source that is not a node resolves
	 * through its parent node's component.
	 */
	@Override
	public INodeInst getNodeInst() {
		if(errorTplInst instanceof INodeInst){
			return (INodeInst)errorTplInst;
		}
		return errorTplInst.getParent();
	}
	
	@Override
	public ICmpInst getSourceTplInst() {
		return errorTplInst;
	}
	
	@Override
	public String getSpecId() {
		return getNodeInst().getCmp().getId();
	}

	@Override
	public ICmpInst getErrorTplInst() {
		return errorTplInst;
	}

	/**
	 * Handlers set this while EventMng dispatches; once it is true, EventMng stops offering the
	 * error to later handlers.
	 */
	boolean isHandled = false;
	@Override
	public boolean isHandled() {
		return isHandled;
	}

	@Override
	public void setIsHandled(boolean isHandled) {
		this.isHandled = isHandled;
	}
	
	
	boolean needDealIntime = false;
	@Override
	public boolean isNeedDealIntime() {
		return needDealIntime;
	}
	
	@Override
	public void setIsNeedDealIntime(boolean isNeedDealIntime){
		this.needDealIntime = isNeedDealIntime;
	}

	/**
	 * EventMng keys its error cache on this value, so errors from the same source instance share
	 * one list.
	 */
	@Override
	public String getFullId() {
		return getSourceTplInst().getFullId();
	}

	
	
}
