/*
 * Response type with no fields of its own; it relies on BaseRsp for status and message handling.
 */
package ec.mrjtoolslite.bean;

public class HeartRsp extends BaseRsp{
}
