/*
 * Shared compile-time values: a base address, an app ID, intent keys, business result codes, page
 * type keys and values, a click interval and a preferences file name.
 */
package cn.pelbeto.maifutong.base;

/**
 * @des 常量值
 */
public class Constants {

    public static final String URL = "http://203.0.113.1/";
	public static final String WXID = "YOUR_WX_APP_ID";	//微信开发者ID

	public static final String INTENT_TITLE = "title";
	public static final String INTENT_WEB	= "intent_web";

	public static final int HTTP_SUCCESS = 0;	//业务成功
	public static final int HTTP_TOKEN_ERROR = 102;	//token错误
	public static final int HTTP_TOKEN_NULL = 101;	//token丢失
	public static final int HTTP_TIMESTAMP_ERROR = 105;	//接口验证已过期
	public static final int HTTP_TOKEN_TIME_OUT = 106;

	public static final String PAGE_TYPE_VALUE_HOME     = "home";     //首页
	public static final String PAGE_TYPE_VALUE_SHOPPING = "shopping"; //购物车页
	public static final String PAGE_TYPE_VALUE_MY       = "my";   //个人中心页
	public static final String PAGE_TYPE_VALUE_CLASSIFY = "classify"; //商品分类列表页

	public static final String PAGE_TYPE_KEY             = "page_type"; // 页面类型key

	public static final long CLICK_DURATION = 1000L; //按钮点击间隔

	public static final String SHARED_PREFERENCES = "sp_private";

}
