/*
 * Generic holder for a reply's message, code and typed result.
 */
package cn.pelbeto.maifutong.base;

public class BaseResponse<T> {
    public String msg;
    public String code;

	public T result;
}
