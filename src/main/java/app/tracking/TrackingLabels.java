/*
 * Holds named label strings. Some are plain ASCII identifiers such as "Click_Parking_service"; the
 * others are non-ASCII text written as Unicode escapes. Every field except SwitchCounts is public,
 * static and not final, so any code can reassign it at run time and later readers see the new
 * value. Because these fields are not compile-time constants, readers load them from this class
 * rather than keeping copies inlined at compile time.
 */
package app.tracking;

public class TrackingLabels {
    public static String ThisWeek="\u672c\u5468";
    public static String ScoreRecords="\u79ef\u5206\u8bb0\u5f55";
    public static String AddLocation="\u6dfb\u52a0\u4f4d\u7f6e";
    public static String ThisMonth="\u672c\u6708";
    public static String ScoreTasks="\u79ef\u5206\u4efb\u52a1";
    public static String AddPhoto="\u6dfb\u52a0\u7167\u7247";
    public static String ThisYear="\u672c\u5e74";
    /**
     * ParkingServiceEvent and ClickParkingService hold the same text, "Click_Parking_service", so
     * a report made with either one cannot be told apart by its value.
     */
    public static String ParkingServiceEvent="Click_Parking_service";
    public static String ViewInformation="View_information";
    public static String LifeImpression="\u751f\u6d3b\u5370\u8c61";
    public static String ParkingScanCode="\u626b\u7801";
    public static String BackToServiceHome="\u8fd4\u56de\u670d\u52a1\u9996\u9875";
    public static String ClickPropertyFee="Click_Property_Fee";
    public static String ParkingPrepay="\u63d0\u524d\u7f34\u8d39";
    public static String ClickSave="\u70b9\u51fb\u4fdd\u5b58";
    public static String PendingPaymentTab="\u5f85\u7f34\u8d39\uff08tab\uff09";
    public static String ParkingMyCars="\u6211\u7684\u8f66\u8f86";
    public static String ClickHomeTopic="Click_Home_topic";
    public static String ContinuePaymentTab="\u7ee7\u7eed\u7f34\u8d39\uff08tab\uff09";
    public static String ParkingCouponZone="\u4f18\u60e0\u5238\u4e13\u533a";
    public static String EnterTopic="\u8fdb\u5165\u8bdd\u9898";
    public static String PaymentRecords="\u7f34\u8d39\u8bb0\u5f55";
    public static String ParkingAddCar="\u6dfb\u52a0\u8f66\u8f86";
    public static String TopicList="\u8bdd\u9898\u5217\u8868";
    public static String BillDetailPendingList="\u8d26\u5355\u8be6\u60c5\uff08\u5f85\u7f34\u8d39\u5217\u8868\uff09";
    public static String ParkingClickOrder="\u70b9\u51fb\u8ba2\u5355";
    public static String ClickPersonalCenter="Click_Personal_Center";
    public static String OrderDetailContinueList="\u8ba2\u5355\u8be6\u60c5\uff08\u7ee7\u7eed\u7f34\u8d39\u5217\u8868\uff09";
    public static String ClickMySpace="Click_Myspace";
    public static String MySpace="\u6211\u7684\u829d\u9ebb\u5c4b";
    public static String ContinuePaymentRecords="\u7ee7\u7eed\u7f34\u8d39\uff08\u7f34\u8d39\u8bb0\u5f55\uff09";
    public static String UploadAvatar="\u4e0a\u4f20\u5934\u50cf";
    public static String MyPass="\u6211\u7684\u901a\u884c\u8bc1";
    public static String OrderDetailPaymentRecords="\u8ba2\u5355\u8be6\u60c5\uff08\u7f34\u8d39\u8bb0\u5f55\uff09";
    public static String EditSignature="\u4e2a\u6027\u7b7e\u540d\u7f16\u8f91";
    public static String PassStatistics="\u901a\u884c\u7edf\u8ba1";
    public static String GoPayList="\u53bb\u652f\u4ed8\uff08\u5217\u8868\uff09";
    public static String EditBasicInfo="\u57fa\u672c\u8d44\u6599\u7f16\u8f91";
    public static String AccountBalance="\u8d26\u6237\u4f59\u989d";
    public static String GoPayDetail="\u53bb\u652f\u4ed8\uff08\u8be6\u60c5\uff09";
    public static String EditPersonalTags="\u4e2a\u4eba\u6807\u7b7e\u7f16\u8f91";
    public static String Voucher="\u4ee3\u91d1\u5238";
    public static String PayNow="\u7acb\u5373\u7f34\u8d39";
    public static String PublishFootprint="\u53d1\u5e03\u8db3\u8ff9";
    public static String Points="\u79ef\u5206";
    public static String CancelPayment="\u53d6\u6d88\u652f\u4ed8";
    public static String FollowList="\u5173\u6ce8\u5217\u8868";
    public static String MyWallet="\u6211\u7684\u94b1\u5305";
    public static String PaymentSuccess="\u652f\u4ed8\u72b6\u6001\uff1a\u652f\u4ed8\u6210\u529f";
    /**
     * Same escaped text as MessageFansList; the two start equal but are separate variables.
     */
    public static String FansList="\u829d\u9ebb\u7c89\u5217\u8868";
    public static String MyOrders="\u6211\u7684\u8ba2\u5355";
    public static String PaymentFailed="\u652f\u4ed8\u72b6\u6001\uff1a\u652f\u4ed8\u5931\u8d25";
    /**
     * Same escaped text as MessageLikeList.
     */
    public static String LikeList="\u559c\u6b22\u5217\u8868";
    public static String MyKeys="\u6211\u7684\u94a5\u5319";
    public static String ClickCoupon="Click_Coupon";
    public static String SesameStreetEntry="\u829d\u9ebb\u8857-\u5165\u53e3";
    public static String RepairQuery="\u62a5\u4fee\u67e5\u8be2";
    public static String MyVoucherList="\u4ee3\u91d1\u5238\u5217\u8868\uff08\u6211\u7684\uff09";
    public static String MineEntry="\u6211\u7684-\u5165\u53e3";
    public static String HelpCenter="\u5e2e\u52a9\u4e2d\u5fc3";
    public static String ViewExpiredVouchers="\u67e5\u770b\u5df2\u5931\u6548\u4ee3\u91d1\u5238";
    public static String ClickSpace="Click_Space";
    public static String ShareWithFriends="\u5206\u4eab\u597d\u53cb";
    public static String RuleDescription="\u89c4\u5219\u8bf4\u660e";
    public static String TheirProfile="TA\u7684\u8d44\u6599";
    /**
     * The same escape sequence appears verbatim in AreaKeyClick, ScanQrCodeClick,
     * ParkingServiceClick and ClickPrefix. Identical literals are interned, so all five start out
     * equal even under ==, but they are separate variables: reassigning one leaves the other four
     * unchanged.
     */
    public static String PersonalCenterClick="\u70b9\u51fb";
    public static String ClaimNowButton="\u6309\u94ae\uff1a\u7acb\u5373\u9886\u53d6";
    public static String Report="\u4e3e\u62a5";
    public static String NoThanksButton="\u7ed9\u94b1\u4e5f\u4e0d\u8981";
    public static String Block="\u62c9\u9ed1";
    public static String ViewNow="\u7acb\u5373\u67e5\u770b";
    public static String LeaveMessage="\u7559\u8a00";
    public static String UseNow="\u7acb\u5373\u4f7f\u7528";
    public static String Like="\u559c\u6b22";
    public static String GotIt="\u77e5\u9053\u4e86";
    public static String Follow="\u5173\u6ce8";
    public static String ClickAreaKey="Click_Area_key";
    public static String Unfollow="\u53d6\u6d88\u5173\u6ce8";
    public static String AreaKeyClick="\u70b9\u51fb";
    public static String ClickTrack="Click_Track";
    public static String ThumbsUp="\u70b9\u8d5e";
    public static String ClickPassPreview="Click_Pass_Preview";
    public static String Comment="\u8bc4\u8bba";
    public static String ConfirmSend="\u786e\u8ba4\u53d1\u9001";
    public static String ClickMessage="Click_Message";
    public static String ClickMyPasscard="Click_My_Passcard";
    public static String MessageFansList="\u829d\u9ebb\u7c89\u5217\u8868";
    public static String SentPasscards="\u53d1\u51fa\u7684";
    public static String MessageLikeList="\u559c\u6b22\u5217\u8868";
    public static String ReceivedPasscards="\u6536\u5230\u7684";
    public static String VisitorList="\u6765\u8bbf\u5217\u8868";
    public static String ClickScanQrCode="Click_Scanning_QR_code";
    public static String CommentMessages="\u8bc4\u8bba\u6d88\u606f";
    /**
     * Despite its name, its text differs from FansList's, so the two are distinct values.
     */
    public static String FansListSecond="\u7c89\u4e1d\u5217\u8868";
    /**
     * Its text likewise differs from LikeList's.
     */
    public static String LikeListSecond="\u70b9\u8d5e\u5217\u8868";
    /**
     * Same text as Notifications.
     */
    public static String MessageNotice="\u6d88\u606f\u901a\u77e5";
    /**
     * Same text as InstantMessage.
     */
    public static String InstantMessages="\u5373\u65f6\u6d88\u606f";
    public static String ScanQrCodeClick="\u70b9\u51fb";
    public static String Notifications="\u6d88\u606f\u901a\u77e5";
    public static String QrCode="\u4e8c\u7ef4\u7801";
    public static String InstantMessage="\u5373\u65f6\u6d88\u606f";
    public static String Ar="AR";
    public static String ClickSocialServicesPeople="Click_Social_services_people";
    public static String ClickHomeService="Click_Home_service";
    public static String Filter="\u7b5b\u9009";
    public static String All="\u5168\u90e8";
    public static String ClickTheirSpace="\u70b9\u51fbTA\u7684\u829d\u9ebb\u5c4b";
    public static String ClickParkingService="Click_Parking_service";
    public static String ClickOwnSpace="\u70b9\u51fb\u6211\u7684\u829d\u9ebb\u5c4b";
    public static String ParkingServiceClick="\u70b9\u51fb";
    public static String ClickLike="\u70b9\u51fb\u559c\u6b22";
    public static String ClickBlackList="Click_Black_list";
    public static String ClickFollow="\u70b9\u51fb\u5173\u6ce8";
    /**
     * Same text as CarDelete.
     */
    public static String BlackListDelete="\u5220\u9664";
    public static String ClickUnfollow="\u70b9\u51fb\u53d6\u6d88\u5173\u6ce8";
    public static String ClickLeaveMessage="\u70b9\u51fb\u7559\u8a00";
    public static String ClickMyCar="Click_My_car";
    public static String ClickSearch="\u70b9\u51fb\u641c\u7d22";
    public static String CarAdd="\u6dfb\u52a0";
    public static String ClickSocialServicesNews="Click_Social_services_news";
    public static String CarModify="\u4fee\u6539";
    public static String ViewFootprintDetail="\u67e5\u770b\u8db3\u8ff9\u8be6\u60c5";
    public static String CarDelete="\u5220\u9664";
    /**
     * Same text as PublishTrackClickPublish.
     */
    public static String NewsClickPublish="\u70b9\u51fb\u53d1\u5e03";
    public static String ViewLifeStatistics="View_Life_Statistics";
    public static String CarVerify="\u9a8c\u8bc1";
    public static String ClickPublishTrack="Click_Publish_track";
    public static String PassStatisticsMine="\u901a\u884c\u7edf\u8ba1\uff08\u6211\u7684\uff09";
    public static String ClickScore="Click_score";
    public static String PublishTrackClickPublish="\u70b9\u51fb\u53d1\u5e03";
    public static String FullRanking="\u5b8c\u6574\u699c\u5355";
    /**
     * The value begins with a space character, which is part of the string and counts in equals
     * comparisons.
     */
    public static String ScoreEntry=" \u79ef\u5206\u5165\u53e3";
    public static String AddTag="\u6dfb\u52a0\u6807\u7b7e";
    /**
     * Five entries, indices 0 to 4; reading index 5 throws ArrayIndexOutOfBoundsException. final
     * fixes only the array reference, so any element can still be replaced.
     */
    public static final String[] SwitchCounts={"\u5207\u6362\u4e00\u6b21", "\u5207\u6362\u4e8c\u6b21",
            "\u5207\u6362\u4e09\u6b21", "\u5207\u6362\u56db\u6b21", "\u5207\u6362\u4e94\u6b21"};
    /**
     * CustomLabel and CustomValue carry no text of their own. Like the other mutable statics, they
     * are one copy shared by every caller in the process, with no synchronization.
     */
    public static String CustomLabel="";
    public static String CustomValue="";
    public static String ClickPrefix="\u70b9\u51fb";
}
