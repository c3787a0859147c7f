package com.dorsario.lock.dsq;

import com.dorsario.lock.SignedIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dorsario.baselib.network.HttpClientFactory;
import com.dorsario.component.bean.ApiResponse;
import com.dorsario.lock.dsq.bean.DsqFeeItemBean;
import com.dorsario.lock.dsq.bean.DsqSumPageBean;
import com.dorsario.lock.dsq.bean.DsqTenantBilBean;
import com.dorsario.lock.dsq.bean.TenantBillBean;
import com.dorsario.lock.library.util.GsonHolder;
import com.dorsario.lock.login.bean.LoginBean;
import com.dorsario.lock.network.ServerHosts;
import com.dorsario.lock.network.service.LockApiService2;
import com.dorsario.lock.network.service.PaymentApi;
import com.dorsario.lock.util2.HashUtil;
import com.dorsario.lock.util2.PagedListItem;
import com.dorsario.stub.server.StandInServer;
import com.squareup.okhttp.OkHttpClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import retrofit.GsonConverterFactory;
import retrofit.Retrofit;
import retrofit.RxJavaCallAdapterFactory;

/** A landlord bills a tenant (PaymentApi's ManageBill calls) against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class RentalBillServiceTest {
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = new StandInServer().start();
        ServerHosts.setOverride(server.baseUrl());
    }

    @After
    public void tearDown() {
        ServerHosts.setOverride(null);
        server.stop();
    }



    @Test
    public void tenantSeesEachFeeOfTheBillUnpaidUntilTheLandlordDeletesIt() {
        PaymentApi landlord = SignedIn.api(PaymentApi.class, SignedIn.register(server, "13800000021", SignedIn.PASSWORD).token);
        PaymentApi tenant = SignedIn.api(PaymentApi.class, SignedIn.register(server, "13800000022", SignedIn.PASSWORD).token);
        String items = GsonHolder.getDefault().toJson(Arrays.asList(
                new DsqFeeItemBean("1", "1500"), new DsqFeeItemBean("2", "")));
        assertTrue(landlord.createBill(1_700_000_000L, 1_702_592_000L, "L1", "T1", "May", "13800000022", items)
                .toBlocking().single().isSuccess());

        DsqSumPageBean<DsqTenantBilBean> unpaid = tenant.getTenantBills("v1", "13800000022", "", 1, 0, 20)
                .toBlocking().single().data;
        assertEquals(2, unpaid.dataList.size());
        assertEquals("1500", unpaid.SumAmount);

        PagedListItem<TenantBillBean> issued = landlord.getTenantBillList(0, 20, "v1", "L1", "13800000022")
                .toBlocking().single().data;
        assertEquals(2, issued.dataList.size());
        assertEquals("Rent", issued.dataList.get(0).FeeTypeName);
        assertTrue(landlord.deleteBill(issued.dataList.get(0).BillOrderId).toBlocking().single().isSuccess());
        assertEquals(1, tenant.getTenantBills("v1", "13800000022", "", 1, 0, 20).toBlocking().single().data.dataList.size());
    }
}
