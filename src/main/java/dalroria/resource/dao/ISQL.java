/*
 * Base of every statement interface in this package; DAOTest prints the text that getSQLString
 * returns.
 */
package dalroria.resource.dao;

public interface ISQL 
{
	public String getSQLString();
}
