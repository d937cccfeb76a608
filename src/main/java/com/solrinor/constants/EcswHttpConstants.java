/*
 * Holds the base hosts, request timing and result codes for one HTTP API. It also holds the
 * endpoint URLs, most built by appending a versioned path to HTTP_HOST. Because HTTP_HOST is a
 * non-final static, each Paths string is fixed when the nested Paths class first initializes. A
 * change to HTTP_HOST made before that first access is reflected, but one made after it leaves
 * every Paths value unchanged.
 */
package com.solrinor.constants;

public class EcswHttpConstants {  
	
	/**
	 * Ends with "/", so the Paths entries append segments with no leading slash.
	 */
	public static String HTTP_HOST = "http://appapi.host.example:8989/";
	/**
	 * A separate host that is not used by any Paths entry in this class.
	 */
	public static String shareHost = "http://share.host.example:8989/";
	/**
	 * The only final host; it uses a tcp scheme instead of http.
	 */
	public static final String MQTT_HOST = "tcp://mqtt.host.example:8990";
	public static String LEAGUE = "http://www.host.example/league.html";
	public static String JOIN_US = "http://apply.host.example:81/join.html";
	
	/**
	 * 8000 ms is an 8-second timeout, paired with a limit of 3 retries.
	 */
	public static final int TIME_OUT_MS = 8000;
	public static final int MAX_NUM_RETRIES = 3;
	
	/**
	 * Integer result codes. The two negative values cannot clash with any of the positive codes,
	 * which keeps local failure kinds apart from the rest.
	 */
	public static final class ResultType {
		/**
		 * 100, 200, 210, 502 and 503 are five distinct codes; FAILED is 210 and does not follow
		 * numeric order here.
		 */
		public static final int LOGIN_VERIFICATION = 100;
		public static final int SUCCESS = 200;
		public static final int INVALID_TOKEN = 502;
		public static final int ARCHIVE = 503;
		public static final int FAILED = 210;
		public static final int VOLLEY_EXCEPTION = -1;
		public static final int EXCEPTION = -2;
	}
	
	/**
	 * Each field is a public mutable static. Most are HTTP_HOST plus a "v2/" or "v3/" path, chosen
	 * per endpoint, so the two versions sit side by side.
	 */
	public static final class Paths {
		/**
		 * 获取首页标识
		 */
		public static String QUERY_HOME_PAGE_FLAG = HTTP_HOST + "v3/homePage/queryHomePageFlag";
		/**
		 * 获取业务配置、充值心跳
		 */
		public static String CONFIG_MSG = HTTP_HOST + "v3/homePage/configMsg";
		/**
		 * 地理位置定位
		 */
		public static String LOCATE_CITY = HTTP_HOST + "v2/member/locateCity";
		// 公用
		/**
		 * 登录
		 */
		public static String LOGIN = HTTP_HOST + "v3/member/login";
		/**
		 * 语音验证码
		 */
		public static String VOICE_SWITCH = HTTP_HOST + "v2/vc/voiceSwitch";
		/**
		 * 重新获取语音验证码
		 */
		public static String NEW_VOICE_CODE = HTTP_HOST + "v2/vc/newVoiceCode";
		/**
		 * 重新获取短信验证码
		 */
		public static String NEW_SMSCODE = HTTP_HOST + "v2/vc/newSmsCode";
		/**
		 * 搜索
		 */
		public static String SERCH_ITEM = HTTP_HOST
				+ "v2/member/filterVndCategory";
		/**
		 * 区域列表
		 */
		public static String BIZ_ZONE = HTTP_HOST + "v2/member/bizZone";
		/**
		 * 城市列表
		 */
		public static String CITY_INFO = HTTP_HOST + "v3/member/cityList";
		/**
		 * 商家列表
		 */
		public static String VENDOR_LIST = HTTP_HOST + "v2/member/vendorList";
		/**
		 * 获取最新token
		 */
		public static String GET_UPDATE_TOKEN = HTTP_HOST + "v2/updToken";
		/**
		 * 扫码付款
		 */
		public static String SCAN_TO_PAY = HTTP_HOST + "v3/bill/scanToPay";
		/**
		 * 发起支付
		 */
		public static String BILL_PAY = HTTP_HOST + "v3/bill/pay";
		/**
		 * 收到的优惠券列表
		 */
		public static String RECEIVE_COUPON_LIST = HTTP_HOST
				+ "v3/coupon/receiveCouponList";
		/**
		 * 对优惠券进行操作
		 */
		public static String RECEIVE_COUPON = HTTP_HOST + "v3/coupon/receiveCoupon";
		/**
		 * 检查红包
		 */
		public static String REDPACKET_CHECK = HTTP_HOST + "v2/redPacket/check";
		/**
		 * 红包保存开关
		 */
		public static String REDPACKET_SAVE = HTTP_HOST + "v2/redPacket/save";
		/**
		 * 刷新账单支付状态
		 */
		public static String REFRESH_STATE = HTTP_HOST + "v2/bill/refreshState";
		
		//--------------------------------------首页
		/**
		 * 红包领券
		 */
		public static String SHARE = "share/";
		/**
		 * Like SHARE above, this is a bare fragment ending in "/" with no host prepended, unlike
		 * most neighbours.
		 */
		public static String GRAB_RED_PACKET = "grabRedPacket/";
		/**
		 * 商家详情
		 */
		public static String VENDOR_DETAIL = HTTP_HOST + "v2/member/vendorDetail";
		/**
		 * 评论
		 */
		public static String COMMENTS = HTTP_HOST + "v2/member/comments";
		/**
		 * 根据商家id评论列表
		 */
		public static String COMMENT_LIST = HTTP_HOST + "v3/member/commentList";
		/**
		 * 商家图片
		 */
		public static String VENDOR_IMAGES = HTTP_HOST + "v2/member/vendorImages";
		/**
		 * 集团商家
		 */
		public static String COMBER_VENDORS = HTTP_HOST + "v2/member/companyVendors";
		/**
		 * 获取商家信息
		 */
		public static String BRIEF = HTTP_HOST + "v2/vnd/brief";
		/**
		 * 评论
		 */
		public static String BILL_COMMENT = HTTP_HOST + "v2/bill/comment";
		
		//---------------------------------消费
		/**
		 * 钱包信息
		 */
		public static String WALLET_INFO = HTTP_HOST + "v2/member/walletInfo";
		/**
		 * 积分记录分页
		 */
		public static String BONUS_RECORD = HTTP_HOST + "v3/member/bonusRecord";
		/**
		 * 删除积分记录
		 */
		public static String DEL_BONUS_RECORD = HTTP_HOST + "v2/member/delBonusRecord";
		/**
		 * 删除账单
		 */
		public static String DELETE_BILL = HTTP_HOST + "v2/member/deleteBill";
		/**
		 * 账单列表
		 */
		public static String BILL_LIST = HTTP_HOST + "v2/bill/list";
		/**
		 * 账单详情
		 */
		public static String BILL_DETAIL = HTTP_HOST + "v3/bill/detail";
		/**
		 * 关闭支付
		 */
		public static String BILL_CANCEL = HTTP_HOST + "v2/bill/cancel";
		
		//--------------------------------------我的
		/**
		 * 获取首页广告信息
		 */
		public static String STARTUPAD = HTTP_HOST + "v3/member/startupAd";
		/**
		 * 分享给好友
		 */
		public static String NEW_SHARE = HTTP_HOST
				+ "v2/member/news/share";
		/**
		 * 更新版本
		 */
		public static String APP_VERSION = HTTP_HOST + "v2/member/appVersion";
		/**
		 * 获取热词
		 */
		public static String HOT_WORDS = HTTP_HOST + "v2/member/hotWords";
		/**
		 * 协议固定
		 */
		public static String AGREE_URL = "http://attach.host.example/agreement.html";
		
		// -----------------------------------登录注册
		public static String VERIFY = HTTP_HOST + "v2/vc/verify";
		/**
		 * Register and password recovery use the "v3/member/" prefix, while VERIFY just above uses
		 * "v2/vc/".
		 */
		public static String REGISTER = HTTP_HOST + "v3/member/memberRegister";
		public static String FORGOT_PWD = HTTP_HOST + "v3/member/regainPassword";
		
		/**
		 * The only entry whose path nests "bill" under "member".
		 */
		public static String MULTI_REFUNDINFO = HTTP_HOST+"v2/member/bill/multiRefundInfo";

		/*--------------------用户信息--------------*/
		public static String LOGOUT = HTTP_HOST + "v2/logout";
		/**
		 * Both paths sit under "v2/member/".
		 */
		public static String PROFILE_HEAD = HTTP_HOST + "v2/member/updateImage";
		/**
		 * Like PROFILE_HEAD, this is assembled from HTTP_HOST when Paths first initializes.
		 */
		public static String PROFILE_HELP = HTTP_HOST + "v2/member/appHelp";
		/**
		 * 所有分类
		 */
		public static String ALL_CATEGORY = HTTP_HOST
				+ "v3/member/allCategory";
		/**
		 * 推荐商家
		 */
		public static String RCMD_VENDOR = HTTP_HOST + "v2/member/rcmdVendors";
		/**
		 * 生成二维码图片
		 */
		public static String BARCODE = HTTP_HOST + "v2/member/barcode";
	    /**
		 * 获取国家、地区、城区信息
		 */
		public static String DISTRICT_INFO = HTTP_HOST + "v2/member/districtInfo";
	
		/* 通知表 */
		public static String PROFILE_MESSAGE = HTTP_HOST + "v3/member/messageList";
		/**
		 * 删除消息
		 */
		public static String PROFILE_DELETE = HTTP_HOST
				+ "v2/member/delMessage";
		/**
		 * 删除全部消息
		 */
		public static String MESSAGE_DELALL = HTTP_HOST
				+ "v2/member/message/delAll";
		/**
		 * 充值卡激活
		 */
		public static String PROFILE_EXCHANGE_CARD = HTTP_HOST
				+ "v2/member/rechargeCard";
		/**
		 * 验证密码
		 */
		public static String CONFIRM_PWD = HTTP_HOST + "v3/member/validatePassword";
		/**
		 * 修改手机号
		 */
		public static String DONE_UPDATE_PHONE = HTTP_HOST
				+ "v2/member/updateMobileNo";
		/**
		 * 修改密码
		 */
		public static String UPDATE_PWD = HTTP_HOST + "v3/member/updatePassword";
		
		// 邀请朋友
		/**
		 * 总数
		 */
		public static String PROFILE_INVITE_TOTAL = HTTP_HOST
				+ "v2/member/inviteSum";
		/**
		 * 邀请记录分页
		 */
		public static String PROFILE_INVITE_RECORDS = HTTP_HOST
				+ "v2/member/inviteRecords";

		/**
		 * 关于我们
		 */
		public static String PROFILE_ABOUT_US = HTTP_HOST + "v2/member/aboutInfo";
		

		/**
		 * 意见反馈
		 */
		public static String PROFILE_FEEDBACK = HTTP_HOST
				+ "v2/member/feedback";
		/**
		 * 修改名称
		 */
		public static String UPDATE_NAME = HTTP_HOST + "v3/member/updateMemberNickname";
		/**
		 * 我的信息
		 */
		public static String PROFILE_MYINFO = HTTP_HOST + "v3/member/myInfoSmallNew";
		/**
		 * 收藏
		 */
		public static String FAVOURITE_SAVE = HTTP_HOST + "v3/favourite/save";
		/**
		 * 删除收藏
		 */
		public static String FAVOURITE_DELETE = HTTP_HOST + "v3/favourite/delete";
		/**
		 * 收藏列表
		 */
		public static String FAVOURITE_VENDORLIST = HTTP_HOST + "v3/favourite/vendorList";
		/**
		 * 我的通知
		 */
		public static String MESSAGE_NOTICE = HTTP_HOST + "v3/member/messageNotice";
		
		/**
		 * Uses "v2/member/", while MESSAGE_NOTICE and PROFILE_MESSAGE use "v3/member/".
		 */
		public static String DEL_NOTIFY = HTTP_HOST + "v2/member/delNotify";
		
		//--------------------------优惠券
		/**
		 * 优惠券
		 */
		public static String PROFILE_COUPON = HTTP_HOST + "v3/coupon/couponList";
		/**
		 * 删除优惠券
		 */
		public static String DELETE_COUPON = HTTP_HOST
				+ "v3/coupon/deleteCoupon";
	}
}
