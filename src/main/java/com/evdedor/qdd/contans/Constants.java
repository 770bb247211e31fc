/*
 * Holds app-wide constants: preference file names, image cache type codes and a count, storage
 * directory suffixes, the messaging service keys, the server base address and the relative names
 * of server endpoints. APP_DOMAIN reads the qdd.domain system property once, when the class is
 * initialised, so setting that property afterwards has no effect on it.
 */
package com.evdedor.qdd.contans;

public class Constants {
    /**
     * A separate preference name from SP_FILE_NAME, and fixed.
     */
    public static final String SP_GUIDE_NAME = "guide";
    /**
     * Unlike its neighbours this is not final, so code can reassign the preference file name at
     * runtime, and every later read sees the new value.
     */
    public static String SP_FILE_NAME = "com";
    /**
     * The three cache type codes 0, 1 and 2 are distinct, so a comparison on them can tell
     * temporary, icon and fixed images apart.
     */
    public static final int CACHE_TYPE_TEMP = 0;// 一般
    public static final int CACHE_TYPE_ICON = 1;// 小图标
    public static final int CACHE_TYPE_FIXED = 2;// 不变图片缓存
    public static final int CACHE_COUNT_TEMP = 20;
    // 文件目录
    public static final String APP_DIR = "/com";
    /**
     * Each directory path begins with "/" and has no trailing slash, so it is appended to a base
     * path, e.g. a base plus IMG_CACHE_DIR gives base/cache/images.
     */
    public static final String DATA_CACHE_DIR = "/cache/data";
    public static final String IMG_DIR = "/images";
    public static final String IMG_CACHE_DIR = "/cache/images";
    public static final String ICON_CACHE_DRI = "/cache/icon";
    public static final String FIXED_IMG_CACHE_DIR = "/cache/fixed_images";

    // 融云
    public static final String APP_KEY = "YOUR_APP_KEY";
    public static final String APP_SERCET = "YOUR_APP_SECRET";
    /**
     * Ends with "/", so appending an endpoint name gives a full address, e.g. APP_DOMAIN +
     * LOGIN_DO ends in "/appapi/login.html". The system property qdd.domain points it at another
     * server, such as the stand-in of stubs/server on this machine.
     */
    public static final String APP_DOMAIN = System.getProperty("qdd.domain",
            "https://api.service.example/appapi/");

    // 接口
    public static final String VERSION_DO = "getappversion.html";// 获取版本升级
    /**
     * Endpoint names are relative and carry no leading slash, since APP_DOMAIN already ends with
     * one; REGIST_DO, for instance, yields an address ending in appapi/register.html.
     */
    public static final String REGIST_DO = "register.html";// 注册
    public static final String FINDPASSWORD_DO = "findpassword.html";// 找回密码
    public static final String LOGIN_DO = "login.html";// 登录
    public static final String MODIFYPWD_DO = "modifypassword.html";// 修改密码
    public static final String GETUSERINFO_DO = "getuserinfo.html";// 获取用户详细信息
    public static final String UPDATEUSERINFO_DO = "updateuserinfo.html";// 修改用户个人信息
    public static final String UPLOADPHOTO_DO = "modifyuserphoto.html";// 修改用户头像
    public static final String FINDMYFRIEND_DO = "findmyfriend.html";// 查询自己是否设置查找账号
    public static final String FINDFRIEND_DO = "findfriend.html";// 查询他人是否设置查找账号
    public static final String GETFRIENDLIST_DO = "getfriendlist.html";// 查询好友列表
    public static final String GETUSERGROUPLIST_DO = "getusergrouplist.html";// 获取当前用户的公司列表
    public static final String ADDFRIEND_DO = "addfriend.html";// 添加好友
    public static final String MODIFYREMARK_DO = "modifyfriendremark.html";// 修改好友备注
    public static final String DELETEFRIEND_DO = "deletefriend.html";// 删除好友
    public static final String CREDTUSERGROUP_DO = "createusergroup.html";// 创建公司
    public static final String FINDUSERGROUP_DO = "findusergroup.html";// 查询公司
    public static final String DROPUSERGROUP_DO = "dropusergroup.html";// 解散公司
    public static final String GETUSERGROUP_DO = "getusergroup.html";// 查询公司
    public static final String USERJOINGROUP_DO = "userjoingroup.html";// 申请加入公司
    public static final String USERLEAVEGROUP_DO = "userleavegroup.html";// 退出公司
    public static final String JOINVALIDATE_DO = "joinvalidate.html";// 公司审批业务
    public static final String JOINVALIDATEHISTORY_DO = "joinvalidatehistory.html";// 查询公司请求加入的历史记录
    public static final String OPENINVOICE_DO = "openinvoice.html";// 申请开发票
    public static final String SENDMESSAGE_DO = "sendmessage.html";// 发送验证码
    public static final String GETUSERRIGHTS_DO = "getuserrights.html";// 获取用户权限
    public static final String GETGROUPROLETYPE_DO = "getgrouproletype.html";// 获取角色列表
    public static final String SETGROUPROLE_DO = "setgrouprole.html";// 设置用户角色
    public static final String SETVIEWREPORT_DO = "setviewreport.html";// 查看用户财务报表

    /**
     * The second block follows the same pattern, e.g. APP_DOMAIN + DELETEINVOICE_DO ends in
     * appapi/deleteinvoice.html.
     */
    public static final String ADDCHATTOPIC_DO = "addchattopic.html";// 添加聊天话题
    public static final String GETCHATTYPE_DO = "getchattype.html";// 获取聊天类型
    public static final String GETINVOICELIST_DO = "getinvoicelist.html";// 获取发票列表
    public static final String GETYEARSERVICE_DO = "getyearservice.html";// 获取服务器年份
    public static final String GETMONTHSERVICE_DO = "getmonthservice.html";// 获取当前月份
    public static final String CHECKREPORT_DO = "checkreport.html";// 核对报表
    public static final String STATISTICALANALYSIS_DO = "statisticalanalysis.html";// 统计分析
    public static final String QUERYREPORT_DO = "queryreport.html";// 查询资产负债表、利润表、现金流量表
    public static final String ACCOUNTSPAYABLEREPORT_DO = "accountspayablereport.html";// 应付账款报表，
    public static final String PAYTAXREPORT_DO = "paytaxreport.html";// 应缴税报表，
    public static final String FEEDBACK_DO = "feedback.html";// 意见反馈，
    public static final String UPLOADBILL_DO = "uploadbill.html";// 上传账单，
    public static final String GETBILLLIST_DO = "getbilllist.html";// 获取账单列表，
    public static final String DELETEBILL_DO = "deletebill.html";// 删除账单，
    public static final String GETVERIFYTYPE_DO = "getverifytype.html";// 获取核对方式，
    public static final String GETTOKEN_DO = "gettoken.html";// 获取token，
    public static final String GETTOTALSERVICE_DO = "gettotalservice.html";// 获取累计服务信息，
    public static final String GETACCOUNTDETIAL_DO = "getaccountdetail.html";// 获取台账信息，
    public static final String DELETEINVOICE_DO = "deleteinvoice.html";// 置废发票，


}
