/*
 * Holds three click experiments that write to the activity's widgets: painting a red count over a
 * toolbar icon and then fetching weather over SOAP, toasting the device's last network location,
 * and rendering the parsed weather into a WebView. getWeather hands the response to parseWeather,
 * and any exception from the call or the parsing is caught there and shown as a toast. The onClick
 * override does nothing, so these methods run only when called directly.
 */
package com.belletia.pomclient.click;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.Toast;

import com.belletia.pomclient.MainActivity;
import com.belletia.pomclient.R;

import java.io.UnsupportedEncodingException;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class TestButtonClick implements View.OnClickListener {
	private MainActivity main = null;
	Location location = null;
	String provider = null;

	public TestButtonClick(MainActivity main) {
		this.main = main;
	}

	public void onClickForWebservice(View view) {
		ImageButton imgButton = (ImageButton) main
				.findViewById(R.id.imageButtonNew);
		Drawable icon1 = imgButton.getDrawable();
		// The cast throws ClassCastException if the button's drawable is not a BitmapDrawable.
		BitmapDrawable bd = (BitmapDrawable) icon1;
		Bitmap icon = bd.getBitmap();
		int iconSize = (int) main.getResources().getDimension(
				android.R.dimen.app_icon_size);
		// Drawing goes onto a new same-size ARGB_8888 bitmap, so the button's original bitmap is
		// left untouched.
		Bitmap contactIcon = Bitmap.createBitmap(icon.getWidth(),
				icon.getHeight(), Bitmap.Config.ARGB_8888); // 创建一个空白的有尺寸的图层。
		Canvas canvas = new Canvas(contactIcon); // 基于创建的图层创建画布

		Paint iconPaint = new Paint(); // 画笔。
		iconPaint.setDither(true); // 开启抖动
		iconPaint.setFilterBitmap(true); // 开启过滤
		// 确定更改后的图片尺寸和放置原图片的区域。
		Rect src = new Rect(0, 0, icon.getWidth(), icon.getHeight());
		Rect dst = new Rect(0, 0, icon.getWidth(), icon.getHeight());

		canvas.drawBitmap(icon, src, dst, iconPaint);// 在图层上绘制原图片
		int contacyCount = 10;
		Paint countPaint = new Paint(Paint.ANTI_ALIAS_FLAG
				| Paint.DEV_KERN_TEXT_FLAG); // 画笔
		countPaint.setColor(Color.RED); // 颜色
		countPaint.setTextSize(20); // 大小
		countPaint.setTypeface(Typeface.DEFAULT_BOLD); // 是否加粗
		// Draws the fixed count 10 in red bold, 20 px text with its baseline at y=25 and left edge
		// at x=1, over the copied icon.
		canvas.drawText(String.valueOf(contacyCount), 1, 25, countPaint); // 绘制数字

		imgButton.setImageBitmap(contactIcon);
		getWeather("北京");
	}

	public void onClickForPosition(View view) {
		Criteria criteria = new Criteria();
		criteria.setAccuracy(Criteria.ACCURACY_FINE);
		criteria.setAltitudeRequired(false);
		criteria.setBearingRequired(false);
		criteria.setCostAllowed(false);
		criteria.setPowerRequirement(Criteria.POWER_LOW);
		// The provider picked from these criteria is only shown in the toast; the last known
		// location below is always read from the network provider.
		provider = main.getmLocationManager().getBestProvider(criteria, true);
		Toast.makeText(main, "provider" + provider, Toast.LENGTH_LONG).show();
		location = main.getmLocationManager().getLastKnownLocation(
				LocationManager.NETWORK_PROVIDER);
		if (location != null) {
			// Degrees times 1E6, e.g. 39.9 becomes 3.99E7; both values are printed under fixed
			// north and east labels whatever their sign, and a null location shows nothing.
			Double latitude = location.getLatitude() * 1E6;
			Double longtitude = location.getLongitude() * 1E6;
			String output = "北纬：" + latitude + " 东经:" + longtitude;
			Toast.makeText(main, output, Toast.LENGTH_LONG).show();
		}

	}

	private static final String NAMESPACE = "http://WebXml.com.cn/";
	private static String URL = "http://www.webxml.com.cn/webservices/weatherwebservice.asmx";
	private static final String METHOD_NAME = "getWeatherbyCityName";
	private static String SOAP_ACTION = "http://WebXml.com.cn/getWeatherbyCityName";
	private String weatherToday;
	private SoapObject detail;

	public void getWeather(String cityName) {
		try {
			SoapObject rpc = new SoapObject(NAMESPACE, METHOD_NAME);
			rpc.addProperty("theCityName", cityName);// 根据城市名
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
					SoapEnvelope.VER11);
			envelope.bodyOut = rpc;
			// 设置是否调用的是.Net开发的WebService
			envelope.dotNet = true;

			HttpTransportSE ht = new HttpTransportSE(URL);
			// The call blocks until the reply is parsed into the envelope; getResponse then yields
			// the body, which is cast to SoapObject.
			ht.call(SOAP_ACTION, envelope);
			detail = (SoapObject) envelope.getResponse();
			Toast.makeText(main, detail.toString(), Toast.LENGTH_LONG).show();
			parseWeather(detail);
		} catch (Exception ex) {
			Toast.makeText(main, "网络连接错误:" + ex.toString(), Toast.LENGTH_LONG)
					.show();
			ex.printStackTrace();
		}
	}

	private void parseWeather(SoapObject detail)
			throws UnsupportedEncodingException {
		WebView wv = (WebView) this.main.findViewById(R.id.webView1);

		// Property 6 must hold two space-separated words, date then weather; with no space the [1]
		// index throws and getWeather's catch shows the error toast.
		String date = detail.getProperty(6).toString();
		weatherToday = "今天：" + date.split(" ")[0];
		weatherToday += "\n天气：" + date.split(" ")[1];
		weatherToday += "\n气温：" + detail.getProperty(5).toString();
		weatherToday += "\n风力：" + detail.getProperty(7).toString() + "\n";
		// Newlines in weatherToday are not turned into <br>, so in the HTML page they collapse to
		// spaces; the raw SoapObject text follows the break.
		String html = "5weatherToday is " + weatherToday
				+ "<br>5weatherToday is " + detail;
		wv.loadData(html, "text/html", "utf-8");
		wv.setWebChromeClient(new WebChromeClient());
		Toast.makeText(main, weatherToday, Toast.LENGTH_LONG).show();
	}

	@Override
	public void onClick(View view) {

	}
}
