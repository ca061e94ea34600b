/*
 * Empty class with no fields or methods.
 */
package ec.mrjtoolslite.bean.login;

public class AreaWorldEntity {

}
