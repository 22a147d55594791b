/*
 * Base for component tests: creates the Orders tables once per class. Before each test it switches
 * to Oracle, clears the root-spec cache and loads the OrderSpec with id "1", which newOrder and
 * lines use.
 */
package dalroria.test;

import dalroria.app.context.IApp;
import dalroria.app.node.role.IRoleInst;
import dalroria.app.node.vonode.IRootVOMng;
import dalroria.test.Orders.OrderSpec;

import org.junit.Before;
import org.junit.BeforeClass;

/** Component tests run on the Oracle branch, whose sequences give the new VOs their ids. */
public abstract class ComponentTestSupport extends DbTestSupport {

	@BeforeClass
	public static void tables() throws Exception {
		exec(Orders.DDL);
	}

	protected OrderSpec spec;

	@Before
	public void oracleAndSpec() throws Exception {
		useOracle();
		IApp.getInstance().clearRootSpecCache();
		spec = (OrderSpec) context.getApp().getRootSpec(OrderSpec.class, "1");
	}

	protected IRootVOMng newOrder() {
		return spec.preNewInst(null).addRootVO(null);
	}

	protected IRoleInst lines(IRootVOMng order) {
		return order.getChildRoleInst(spec.lines);
	}
}
