/*
 * Inflates a weather card, tints it from stored preferences and fills it with the latest saved
 * weather. The context must be a MainActivity, because the constructor casts it to pick the
 * background, to request location on refresh and to register itself as the activity's
 * weatherWidget. updateWeather converts the stored kelvin temperature to the chosen unit, sets the
 * location and condition text, and picks an icon from the condition code. setBackground lets the
 * caller swap the card tint afterward.
 */
package app.weather;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.GradientDrawable;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calroro.ubuntu.activity.MainActivity;
import com.calroro.ubuntu.model.WeatherInfo;
import com.calroro.ubuntu.util.AppUtils;
import com.kundan.themes.ubuntu.launcher.R;

public class WeatherWidget {
    private View viewContainer;
    private TextView tv_weather_cond;
    private TextView tv_temp;
    private TextView tv_weather_loc;
    private ImageView iv_weather_cond;

    public WeatherWidget(Context context) {
        viewContainer = LayoutInflater.from(context).inflate(R.layout.weather_widget, null, false);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // A stored color_pos of -1, which is also the default when the key is unset, means no
        // palette index was chosen, so the saved hex taskbar color is used instead.
        int pos = prefs.getInt("color_pos", -1);
        if (pos != -1)
        {
            (viewContainer.findViewById(R.id.ll_bg)).setBackground(((MainActivity)context).createWidgetBg(((MainActivity)context).colors[pos]));
        }
        else
        {
            // substring(1) drops the leading '#', so the default "#000206" is passed on as
            // "000206".
            String savedColor = prefs.getString("taskbar_color", "#000206");
            (viewContainer.findViewById(R.id.ll_bg)).setBackground(((MainActivity)context).createWidgetBg(savedColor.substring(1)));

        }
        tv_weather_cond = viewContainer.findViewById(R.id.tv_weather_cond);
        tv_temp = viewContainer.findViewById(R.id.tv_temp);
        tv_weather_loc = viewContainer.findViewById(R.id.tv_weather_loc);
        iv_weather_cond = viewContainer.findViewById(R.id.iv_weather_cond);
        viewContainer.findViewById(R.id.iv_refresh_weather_loc).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity) context).getLocationPermission(true);
            }
        });
        ((MainActivity)context).weatherWidget = this;
        // Only a non-null saved WeatherInfo fills the views; otherwise they keep their layout
        // defaults.
        WeatherInfo mWeatherInfo = AppUtils.RetriveWeatherInfo(context);
        if (mWeatherInfo != null)
            updateWeather(mWeatherInfo,context);
    }

    public View getViewContainer() {
        return viewContainer;
    }
    public void setBackground(GradientDrawable background)
    {
        (viewContainer.findViewById(R.id.ll_bg)).setBackground(background);
    }
    /**
     * Each call overwrites the text and icon in place; a null WeatherInfo leaves the widget
     * untouched.
     */
    public void updateWeather(WeatherInfo WI, Context context)
    {
        if (WI == null)
            return;
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // The unit preference is read on every call, so changing isFahrenheitUnit takes effect on
        // the next update.
        if (!prefs.getBoolean("isFahrenheitUnit",false)) {
            if (WI.getTemprature() != null) {
                try {
                    // The stored value is in kelvin and is truncated toward zero, so "300.6"
                    // becomes 27.45 and shows "27°C".
                    tv_temp.setText(String.valueOf((int) (Float.parseFloat(WI.getTemprature()) - 273.15f) + "\u00b0C"));
                } catch (Exception e) {
                    // A temperature that fails to parse leaves the previous temperature text in
                    // place, and the rest of the update still runs.
                    e.printStackTrace();
                }
            }
        }
        else {
            if (WI.getTemprature()!=null)
            {
                try {
                    // This branch rounds up instead of truncating, so "300.6" becomes 27.45 * 1.8 +
                    // 32 = 81.41 and shows "82°F".
                    tv_temp.setText(String.valueOf((int) Math.ceil(((Float.parseFloat(WI.getTemprature())-273.15f)*1.8f)+32)+ "\u00b0F"));
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        }
        // Location and condition text are set even when the temperature is null.
        tv_weather_loc.setText(WI.getLocation());
        tv_weather_cond.setText(WI.getWeatherConditiongString());
        // map the weather icon code to a drawable
        switch (WI.getWeatherIcon()) {
            // Codes come in day and night pairs; six of the nine pairs share one drawable, but 01,
            // 02 and 10 use different images by day and by night. A code with no case leaves the
            // previous icon showing.
            case "01d": {
                iv_weather_cond.setImageResource(R.drawable.weather_icon_sunny);
                break;
            }
            case "01n": {
                iv_weather_cond.setImageResource(R.drawable.weather_icon_partly_cloudy_night);
                break;
            }
            case "02d":
            {
                iv_weather_cond.setImageResource(R.drawable.weather_icon_partly_cloudy);
                break;
            }
            case "02n":
            {
                iv_weather_cond.setImageResource(R.drawable.weather_icon_mostly_cloudy_night);

                break;
            }
            case "03d": {
                iv_weather_cond.setImageResource(R.drawable.weather_icon_cloudy);
                break;
            }
            case "03n": {
                iv_weather_cond.setImageResource(R.drawable.weather_icon_cloudy);
                break;
            }
            case "04d": {
                iv_weather_cond.setImageResource(R.drawable.weather_icon_smoky);
                break;
            }
            case "04n": {
                iv_weather_cond.setImageResource(R.drawable.weather_icon_smoky);
                break;
            }
            case "09d": {
                iv_weather_cond.setImageResource(R.drawable.weather_icon_showers);
                break;
            }
            case "09n": {
                iv_weather_cond.setImageResource(R.drawable.weather_icon_showers);
                break;
            }
            case "10d": {
                iv_weather_cond.setImageResource(R.drawable.weather_icon_scattered_thunderstorms);
                break;
            }
            case "10n": {
                iv_weather_cond.setImageResource(R.drawable.weather_icon_drizzle);

                break;
            }
            case "11d": {
                iv_weather_cond.setImageResource(R.drawable.weather_icon_thunderstorms);
                break;
            }
            case "11n": {
                iv_weather_cond.setImageResource(R.drawable.weather_icon_thunderstorms);
                break;
            }
            case "13d": {
                iv_weather_cond.setImageResource(R.drawable.weather_icon_heavy_snow);
                break;
            }
            case "13n": {
                iv_weather_cond.setImageResource(R.drawable.weather_icon_heavy_snow);
                break;
            }

            case "50d": {
                iv_weather_cond.setImageResource(R.drawable.weather_icon_windy);
                break;
            }
            case "50n": {
                iv_weather_cond.setImageResource(R.drawable.weather_icon_windy);

                break;
            }
        }
    }
}
