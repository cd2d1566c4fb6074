/*
 * Holds the endpoint names of the remote service as string constants. A request URL is built by
 * appending one of these names to BASE_HTTP. The same name is passed to the signing helper when
 * computing the code_sign parameter, as the appointment list does with GETMEMBERPARTYLIST and
 * SETPARTYSTATUS. The constants carry no parameters or HTTP method; each caller supplies its own
 * form fields and posts them.
 */
package com.privolia.tangxinapp.common;

/**
 * Contains only static final constants, so it is used by name and needs no instance; callers
 * concatenate the values directly.
 */
public class API {
    /**
     * Ends in the query key service=, so a full URL is this prefix plus a bare endpoint name, e.g.
     * BASE_HTTP+LOGIN. Names are appended as they are, with no encoding, which works because they
     * contain only letters and dots.
     */
    public static final String  BASE_HTTP="https://api.example-host.example/?service=";
    /**
     * Endpoint names follow the pattern App.Group.Method. The group part matters, since several
     * groups expose a method of the same name.
     */
    public static final String HOME_INDEX="App.Home.Index";

    public static final String LOGIN="App.Member.Login";//登录
    public static final String REGISTER="App.Member.Register";//注册
    public static final String SENDREGISTERSMS="App.System.SendRegisterSms";//发送短信验证码
    /**
     * Image upload in the Member group. UPLOADIMG_FEED below is a different endpoint in the Photo
     * group, so the two are not interchangeable.
     */
    public static final String UPLOADIMG="App.Member.UploadImg";//上传图片
    public static final String UPLOADVIDEO="App.Member.UploadVideo";//上传视频
    public static final String GETMEMBERINFO="App.Member.GetMemberInfo";//获取用户个人信息
    /**
     * A separate endpoint from GETMEMBERINFO above; the two values differ only by the Get prefix
     * in the method part.
     */
    public static final String MEMBERINFO="App.Member.MemberInfo";
    public static final String UPDATEMEMBERINFO="App.Member.UpdateMemberInfo";//修改用户个人信息
    public static final String GETVIDEOPRICE="App.System.GetVideoPrice";//获取视频价格
    /**
     * Posted with party_id and status; the appointment list sends 1 to accept and -1 to refuse.
     */
    public static final String SETPARTYSTATUS="App.MemberParty.SetPartyStatus";//同意或拒绝约会
    public static final String SUPPORT="App.Member.Support";
    public static final String CHECKMOBILECODE="App.Member.CheckMobileCode";
    public static final String GETHELPLIST="App.Help.GetHelpList";
    public static final String REMINDER="App.VideoService.Reminder";//提醒视频
    public static final String GETCASHSCALE="App.System.GetCashScale";//提现比例
    public static final String SENDRESETPWDSMS="App.System.SendResetPwdSms";//发送短信
    public static final String RESETPWD="App.Member.ResetPwd";//修改密码
    public static final String DATINGAGREEMENT="App.Help.DatingAgreement";//视频开通协议
    public static final String GETRECHARGEAGREEMENT="App.Help.GetRechargeAgreement";//充值协议
    public static final String GETPRIVACYAGREEMENT="App.Help.GetPrivacyAgreement";//相亲服务协议
    public static final String VIDEOCONFIG="App.VideoService.VideoConfig";//获取配置
    public static final String GETSCORECONFIGLIST="App.ScoreConfig.GetScoreConfigList";//获取配置评分项
    public static final String EVALUATE="App.VideoService.Evaluate";//评价
    public static final String GETMEMBERVIDEOINFO="App.VideoService.GetMemberVideoInfo";
    public static final String LIGHTNING="App.MemberParty.Lightning";//闪电约会
    public static final String CANNELSERVICE="App.VideoService.CancelService";//取消约会
    public static final String GETMEMBERVIDEOSERVICE="App.VideoService.GetMemberVideoService";//获取我某个约会的视频配置
    public static final String CREATEORDER="App.MemberOrder.CreateOrder";//创建订单
    /**
     * Has the same method name as VIPBUYSERVICE, but sits in the VideoService group rather than
     * ServiceOrder, so each reaches a different endpoint.
     */
    public static final String BUYSERVICE="App.VideoService.BuyService";
    public static final String GETMYPARTYLIST="App.MemberParty.GetMyPartyList";//获取我发起的约会
    /**
     * Requested page by page with member_id and page. A reply shorter than AppConfig.DEFAULT_SIZE
     * entries is treated as the last page.
     */
    public static final String GETMEMBERPARTYLIST="App.MemberParty.GetMemberPartyList";//获取我收到的约会
    public static final String GETPHOTOS="App.Member.GetPhotos";//获取图片
    public static final String GETORDERBYORDERNO="App.VideoService.GetOrderByOrderNO";//获取订单状态
    public static final String GETMEMBERBLACKLIST="App.Member.GetMemberBlackList";//黑名单
    public static final String PULLBLACK="App.Member.PullBlack";//拉黑
    public static final String RELIEVEBLACK="App.Member.RelieveBlack";//解除拉黑
    public static final String GETQUICKPHRASELIST="App.MemberMessage.GetQuickPhraseList";//快速回复
    public static final String SENDMESSAGE="App.MemberMessage.SendMessage";//发送消息
    public static final String GETMEMBERRELATIONLIST="App.MemberRelation.GetMemberRelationList";//喜欢我的人
    public static final String STARTSERVICE="App.VideoService.StartService";//拨打视频
    public static final String ENDSERVICE="App.VideoService.EndService";//结束服务
    public static final String GETLIST="App.MemberLevel.GetList";//获取vip列表
    public static final String SENDAUTOMSG="App.VideoService.SendAutoMsg";
    public static final String UPDATEMOOD="App.Member.UpdateMood";//修改签名
    public static final String UPDATEORDERSTATUS="App.MemberOrder.UpdateOrderStatus";//更新订单状态
    public static final String GETNEWSLIST="App.News.GetNewsList";//获取新闻列表
    public static final String NEWSINFO="App.News.NewsInfo";//新闻详情
    public static final String READNEWS="App.News.ReadNews";//阅读新闻
    public static final String CONFIRMSERVICE="App.VideoService.ConfirmService";//未通话确认收费
    public static final String GETCASHRECORDLIST="App.Member.GetCashRecordList";//提现记录
    public static final String GETVERSION="App.System.GetVersion";//获取版本号
    public static final String SUBMIT="App.FeedBack.Submit";//提交建议反馈
    public static final String GETPAYRECORDLIST="App.Member.GetPayRecordList";//充值记录
    /**
     * The constant name drops the Member part that the endpoint value carries, so search by value
     * when tracing calls.
     */
    public static final String GETCOINRECORDLIST="App.Member.GetMemberCoinRecordList";//科币记录
    public static final String GETMEMBERMESSAGEINFO="App.MemberMessage.GetMemberMessageInfo";//获取详细聊天记录
    public static final String GETFEEDBACK="App.FeedBack.GetFeedBack";//获取提交历史
    public static final String GETVISITRECORD="App.Member.GetVisitRecord";//访客记录
    public static final String CASH="App.Member.Cash";// 提现
    public static final String GETMEMBEREVALUATE="App.VideoService.GetMemberEvaluate";// 获取评论列表
    public static final String GETMEMBERBANKLIST="App.MemberBank.GetMemberBankList";// 获取银行卡列表
    public static final String ADDMEMBERBANK="App.MemberBank.AddMemberBank";// 添加银行卡
    public static final String DELPHOTO="App.Photo.DelPhoto";// 删除照片
    public static final String UPLOADIMG_FEED="App.Photo.UploadImg";// 反馈上传照片
    public static final String GETAREA="App.Area.GetArea";// 获取区域
    public static final String VIPBUYSERVICE="App.ServiceOrder.BuyService";
    public static final String CONSUMPTIONDETAIL="App.ServiceOrder.ConsumptionDetail";// 消费明细
    public static final String INVITE="App.MemberParty.Invite";// 群约邀请

}
