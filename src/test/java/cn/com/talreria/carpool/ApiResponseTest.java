package cn.com.talreria.carpool;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ApiResponseTest {

	@Test
	public void successKeepsElementDataAsRawXml() {
		ApiResponse r = new ApiResponse("<response><code>S00000</code><msg>ok</msg><data><id>7</id></data></response>");
		assertEquals(0, r.getResponseCode());
		assertEquals("ok", r.getResponseMsg());
		assertEquals("<data><id>7</id></data>", r.getResponseData());
	}

	@Test
	public void textDataIsReturnedAsText() {
		assertEquals("1", new ApiResponse("<response><code>S00000</code><msg/><data>1</data></response>").getResponseData());
	}

	@Test
	public void expiredSessionCodeFailsAndLogsOut() {
		AppConfig.sessionId = 1;
		ApiResponse r = new ApiResponse("<response><code>E00004</code><msg>请先登录</msg><data/></response>");
		assertEquals(-100, r.getResponseCode());
		assertEquals("请先登录", r.getResponseMsg());
		assertEquals(2, AppConfig.sessionId);
	}

	@Test
	public void noReplyIsANetworkFailure() {
		ApiResponse r = new ApiResponse(null);
		assertEquals(-1, r.getResponseCode());
		assertEquals("网络连接失败, 请检查数据连接是否可用.", r.getResponseMsg());
	}
}
