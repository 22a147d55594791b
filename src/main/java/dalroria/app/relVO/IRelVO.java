/*
 * Relation value object exposing its A-end id, Z-end id and type.
 */
package dalroria.app.relVO;

import dalroria.app.vo.IVO;

public interface IRelVO extends IVO{

    public String getZEndId();
    public String getAEndId();
    public String getRelType();

}
