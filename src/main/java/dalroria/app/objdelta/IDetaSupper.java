package dalroria.app.objdelta;

/**
 * 对象差异支持者
 * 
 */
public interface IDetaSupper {

}
