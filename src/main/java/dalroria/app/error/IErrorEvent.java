/*
 * Contract for error events, extending IEvent with a code, an editable message, the source
 * instance and two flags. EventMng compares the type constants to tell errors on the same instance
 * apart. The handled flag ends handler dispatch in EventMng. The immediate flag decides whether
 * handlers run before a new error is cached.
 */
package dalroria.app.error;

import dalroria.app.ICmpInst;
import dalroria.app.events.IEvent;

/**
 * 触发的异常事件，只要触发了一次，就一直存在，除非明确声明解决了或者对这部分进行Session的清理
 * 为什么不用IEventHandler去实现一层，实际上，能够真正去实现IErrorEvent的类起码也是IEventHandler的子类
 * 但是作为事件，由于时机和耗时的原因，如果及时处理的话，类似MinMaxError以及MasterSlaveRela这两个，都要从
 * 不同的显示层取到最新的值，这样难以被触发的时机是一致的。
 * 作为一个事件，加入EventMng中，由于有异步刷新数据的时候，可以补齐。而一个事件机制实际上包含了两个方面
 * 一个是触发了，一个是处理了，对于正常来说如果是及时触发的事件，那么处理的层面应该相对少。
 * 
 * 多快速度的处理？作为上层，在前台可以通过View中View去实现，要两次改变，增量到View Model，然后第二次从
 * View Model推送数据回来到View
 */
public interface IErrorEvent extends IEvent{
	/**
	 * Each subclass returns one of these as its event type; for example, MinMaxValError returns
	 * E_MMV.
	 */
	public static final String ERR_TYPE_MIN_MAX_VAL = "E_MMV";
	public static final String ERR_TYPE_ATTR_VAL = "E_AV";
	public static final String ERR_TYPE_RELA = "E_RELA";
	public static final String ERR_TYPE_MUTEX = "E_MUTEX";
	public static final String ERR_TYPE_MIN_MAX_EL = "E_MME";
	public static final String ERR_TYPE_ROLE_EL = "E_RE";
	
	/** 获取错误编码**/
	public String getCode();
	/** 获取错误消息  **/
	public String getMessage();
	/** 设置错误消息 **/
	public void setMessage(String message);
	/** 错误的来源实体**/
	public ICmpInst getErrorTplInst();
	/** 是否已经被解决了 **/
	public boolean isHandled();
	/** 设置是否已经被解决 **/
	public void setIsHandled(boolean isHandled);
	
	/** 是否在事件触发的时候就需要处理**/
	public boolean isNeedDealIntime();
	/** 设置是否需要立即处理，主要的ErrorEventHandler进行触发 **/
	public void setIsNeedDealIntime(boolean isNeedDealIntime);
	
}
