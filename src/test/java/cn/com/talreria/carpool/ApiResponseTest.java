/*
 * Checks ApiResponse: the text inside the data element comes back as the response data, and a null
 * reply maps to code -1 with the network-failure message.
 */
package cn.com.talreria.carpool;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ApiResponseTest {

	@Test
	public void textDataIsReturnedAsText() {
		assertEquals("1", new ApiResponse("<response><code>S00000</code><msg/><data>1</data></response>").getResponseData());
	}

	@Test
	public void noReplyIsANetworkFailure() {
		ApiResponse r = new ApiResponse(null);
		assertEquals(-1, r.getResponseCode());
		assertEquals("网络连接失败, 请检查数据连接是否可用.", r.getResponseMsg());
	}
}
