/*
 * Builds one Retrofit instance against API_BASE_URL and hands out service proxies created from it.
 * getInstance creates the ApiClient on its first call. The constructor then sets up the HTTP
 * client, the Gson converter and the RxJava adapter before any proxy exists. Each getter creates
 * its interface proxy with apiRetrofit.create on first use and stores it in a private field, so
 * later calls reuse that object. All proxies share the one OkHttpClient and its header
 * interceptor.
 */
package com.dorsario.lock.network.service;

import com.squareup.okhttp.OkHttpClient;
import com.dorsario.baselib.network.HttpClientFactory;
import com.dorsario.lock.http.interceptor.RequestHeaderInterceptor;
import com.dorsario.lock.library.util.GsonHolder;

import java.util.Arrays;
import java.util.List;

import retrofit.GsonConverterFactory;
import retrofit.Retrofit;
import retrofit.RxJavaCallAdapterFactory;

public class ApiClient {
    public static final List<String> PLACEHOLDER_FIELDS = Arrays.asList(new String[]{"empty_post_void_filed"});
    private static ApiClient sInstance;

    /**
     * This is the only URL handed to Retrofit here and it has no path, so service paths written
     * with or without a leading slash both resolve under the host root.
     */
    public static final String API_BASE_URL = "https://api.service.example";
    public static final String STATIC_BASE_URL = "https://static.service.example";
    public static final String WEBAPP_BASE_URL = "https://webapp.service.example";
    public static final String H5_BASE_URL = "http://m.partner.example/h5/";
    public static final String SIP_SERVER = "sip.service.example:9527";

    /**
     * Built once by initRetrofit; every getter below creates its proxy from this instance.
     */
    private Retrofit apiRetrofit;
    private ApiClient() {
        //初始化 retrofit
        initRetrofit();
    }

    /**
     * Runs from the constructor, and the getters below dereference apiRetrofit, so it has to
     * finish before any proxy is requested.
     */
    private void initRetrofit() {
        RequestHeaderInterceptor requestHeaderInterceptor = new RequestHeaderInterceptor();

        // Clones the factory's default client so that the interceptor added next goes only into
        // this copy's list and not into the shared client.
        OkHttpClient client = HttpClientFactory.getDefaultClient().clone();
        // As a network interceptor it runs for each request actually sent over the network,
        // including redirects and retries, rather than once per call.
        client.networkInterceptors().add(requestHeaderInterceptor);


        Retrofit.Builder builder = new Retrofit.Builder();
        builder.baseUrl(API_BASE_URL);
        builder.client(client);
        // The shared Gson from GsonHolder parses every response body into the ApiResponse types
        // the service interfaces declare.
        builder.addConverterFactory(GsonConverterFactory.create(GsonHolder.getDefault()));
        // Lets interface methods return rx Observable, which is the return type the service
        // interfaces here declare.
        builder.addCallAdapterFactory(RxJavaCallAdapterFactory.create());
        apiRetrofit = builder.build();
    }

    /**
     * Creates the ApiClient on the first call and returns the stored instance on later calls.
     */
    public static ApiClient getInstance(){
        if (sInstance == null){
            synchronized (ApiClient.class){
                sInstance = new ApiClient();
            }
        }
        return sInstance;
    }

    /**
     * Creates the BraceletApi proxy on the first call and keeps it in accountApi; each getter
     * below repeats this with its own field and returns the cached proxy once it is set.
     */
    public BraceletApi getAccountApi(){
        if (accountApi == null){
            accountApi = apiRetrofit.create(BraceletApi.class);
        }
        return accountApi;
    }

    public NewsApi getDeviceApi(){
        if (deviceApi == null){
            deviceApi = apiRetrofit.create(NewsApi.class);
        }
        return deviceApi;
    }

    public ServiceApi getHouseApi(){
        if (houseApi == null){
            houseApi = apiRetrofit.create(ServiceApi.class);
        }
        return houseApi;
    }

    public MessageService getUserApi(){
        if (userApi == null){
            userApi = apiRetrofit.create(MessageService.class);
        }
        return  userApi;
    }

    public UserLabelService getPropertyApi(){
        if (propertyApi == null){
            propertyApi = apiRetrofit.create(UserLabelService.class);
        }
        return propertyApi;
    }

    public SpaceBookService getVisitorApi(){
        if (visitorApi == null){
            visitorApi = apiRetrofit.create(SpaceBookService.class);
        }
        return visitorApi;
    }

    public CommunityService getMessageApi(){
        if (messageApi == null){
            messageApi = apiRetrofit.create(CommunityService.class);
        }
        return messageApi;
    }

    public LockApiService getNoticeApi(){
        if (noticeApi == null){
            noticeApi = apiRetrofit.create(LockApiService.class);
        }
        return noticeApi;
    }

    public MeetingApi getDoorApi(){
        if (doorApi == null){
            doorApi = apiRetrofit.create(MeetingApi.class);
        }
        return doorApi;
    }

    public MessageApi getManageBillApi(){
        if (manageBillApi == null){
            manageBillApi = apiRetrofit.create(MessageApi.class);
        }
        return manageBillApi;
    }

    public ParkingApi getLandlordApi(){
        if (landlordApi == null){
            landlordApi = apiRetrofit.create(ParkingApi.class);
        }
        return landlordApi;
    }

    public PaymentApi getPaymentApi(){
        if (paymentApi == null){
            paymentApi = apiRetrofit.create(PaymentApi.class);
        }
        return paymentApi;
    }

    public ShakeApi getShakeApi(){
        if (shakeApi == null){
            shakeApi = apiRetrofit.create(ShakeApi.class);
        }
        return shakeApi;
    }

    public SnowCityApi getSnowCityApi(){
        if (snowCityApi == null){
            snowCityApi = apiRetrofit.create(SnowCityApi.class);
        }
        return snowCityApi;
    }

    public LockApiService2 getHomeApi(){
        if (homeApi == null){
            homeApi = apiRetrofit.create(LockApiService2.class);
        }
        return homeApi;
    }

    public VisitorApi getRepairApi(){
        if (repairApi == null){
            repairApi = apiRetrofit.create(VisitorApi.class);
        }
        return repairApi;
    }

    public AdApi getCommunityApi(){
        if (communityApi == null){
            communityApi = apiRetrofit.create(AdApi.class);
        }
        return communityApi;
    }

    public AttendanceApi getCouponApi(){
        if (couponApi == null){
            couponApi = apiRetrofit.create(AttendanceApi.class);
        }
        return  couponApi;
    }

    public UserApi getLifePayApi(){
        if (lifePayApi == null){
            lifePayApi = apiRetrofit.create(UserApi.class);
        }
        return lifePayApi;
    }

    /**
     * Each field stays null until its getter first runs, and from then on holds that proxy.
     */
    private AdApi communityApi;

    private ParkingApi landlordApi;
    private ServiceApi houseApi;
    private SnowCityApi snowCityApi;
    private NewsApi deviceApi;
    private SpaceBookService visitorApi;
    private BraceletApi accountApi;
    private AttendanceApi couponApi;
    private MeetingApi doorApi;
    private VisitorApi repairApi;
    private LockApiService2 homeApi;
    private MessageService userApi;
    private ShakeApi shakeApi;
    private UserLabelService propertyApi;
    private CommunityService messageApi;
    private LockApiService noticeApi;
    private MessageApi manageBillApi;
    private PaymentApi paymentApi;
    private UserApi lifePayApi;
}
