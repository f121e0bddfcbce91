/*
 * Sends one HTTP GET to a fixed URL, reads the whole reply into memory and copies two fields from
 * it into the static resultCode and statusCode strings. A parsed result code of 0 sets
 * Game.hasNewGame to true and any other parsed code sets it to false, after which Game.connected
 * is set. Any exception during the request or the parsing sets Game.state to 25. run() does all of
 * this on whatever thread calls it.
 */
import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

public final class OrderRequest
        implements Runnable {
    /**
     * Both codes start with placeholder text and keep it until a reply that contains the matching
     * field is parsed.
     */
    public static String resultCode="not get yet!";
    public static String statusCode="not get yet!";
    private static String response;

	public final void run() {
		String url ="http://10.0.0.172/bizcontrol/OrderSingleGame?"
	             + "sender=202&cpId=YOUR_CP_ID"
	             + "&cpServiceId=YOUR_CP_SERVICE_ID&channelId=YOUR_CHANNEL_ID";
		InputStream in = null;
		HttpConnection con = null;
		ByteArrayOutputStream bais = null;
		bais = new ByteArrayOutputStream();
		try {
			con = (HttpConnection) Connector.open(url);
	         con.setRequestProperty("X-Online-Host", "billing.example");
	         con.setRequestProperty("User-Agent", "Profile/MIDP-1.0, Configuration/CLDC-1.0");
	         con.setRequestProperty("Content-Language", "en-US");
	        con.setRequestMethod(HttpConnection.GET);
	        int rc = con.getResponseCode();
	        // Only a 200 reply is read and parsed. Other codes skip the parsing, so hasNewGame and
	        // connected are not touched on this path.
	        if (rc == HttpConnection.HTTP_OK) {
	        	in = con.openInputStream();
	           
	            int ch;    
	            // Copies one byte at a time until end of stream. The String is then built with the
	            // platform default encoding.
	            while ((ch = in.read()) != -1){
	            	bais.write(ch);
	            }
	            OrderRequest.response=new String(bais.toByteArray());
	            //获取返回结果码，“hRet=0”表示订购成功
	            String result;
	            // If the reply has no hRet field, resultCode still holds its placeholder text.
	            // parseInt then throws, and the catch block sets state 25.
	            result = OrderRequest.response;
	           if(result.indexOf("hRet")!=-1){
	        	   // Takes exactly one character after "hRet=". A body containing hRet=0 gives
	        	   // "0", while hRet=12 would keep only "1".
	        	   OrderRequest.resultCode = response.substring(response.indexOf("hRet=") + 5, response.indexOf("hRet=") + 6);
	            }
	           //获取请求状态码
	          if(result.indexOf("status")!=-1){
	        	  // Takes the four characters after "status=". If fewer than four remain in the
	        	  // body, substring throws and the state becomes 25.
	        	  OrderRequest.statusCode = response.substring(response.indexOf("status=") + 7, response.indexOf("status=") + 11);
	          }
	            //判断是否订购成功
	            if (Integer.parseInt(OrderRequest.resultCode) == 0) {
	              //订购成功
	            	Game.hasNewGame = true;
	            } else {
	              //订购失败
	            	Game.hasNewGame = false;
	            }
	            Game.connected = true;
	        }
	        in.close();
	        con.close();
			
		} catch (Exception e) {
			e.printStackTrace();
			Game.state=25;
		} finally{
			try{
				if(in!=null){
					in.close();
				}
				if (con!=null){
					con.close();
				}
					}catch (Exception e) {
						Game.state=25;
					}
		}
	}

	}
