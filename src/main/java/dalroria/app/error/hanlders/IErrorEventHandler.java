package dalroria.app.error.hanlders;

import dalroria.app.error.IErrorEvent;
import dalroria.app.event.IEventHandler;

/**
 * 错误事件的处理接口，既是错误，就是不正常的，是要有相对的处理接口出来的
 */
public interface IErrorEventHandler extends IEventHandler {

	/** 获取ErrorEventHandler的Id **/
	String getId();
	
	/* ********************以下是对特定错误信息的处理，作为一种自定义的机制，交由配置****************************** */
	/** 获取ErrorEventHandler的名称**/
	String getName(IErrorEvent errorEvent);
	/** 解决方案的描述**/
	String getComments(IErrorEvent errorEvent);
	/** 如果可以依据一定的算法，给出解决方式**/
	void adjust(IErrorEvent errorEvent);
	/** 是否有最佳方案 **/
	boolean hasAdjustCapability(IErrorEvent errorEvent);
}
