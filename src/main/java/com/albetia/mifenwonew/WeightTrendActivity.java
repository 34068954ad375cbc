/*
 * Loads either the user's weight trend or exercise trend on a background thread and plots it as a
 * line chart. The boolean "weight" intent extra picks the mode. getData fetches and parses the
 * JSON, then posts the response code to a main-thread handler. On success the handler calls
 * setData or setSport; any other code leads to the base class's no-data or failed states. setData
 * also computes a BMI from the stored height and the first weight record, and replaces any earlier
 * chart. Data reloads through onLoad and when UserDataActivity returns result code 156.
 */
package com.albetia.mifenwonew;

import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.albetia.mifenwonew.data.JsonParse;
import com.albetia.mifenwonew.data.UserDataManager;
import com.albetia.mifenwonew.model.SportTrendModel;
import com.albetia.mifenwonew.model.WeightTrendModel;
import com.albetia.mifenwonew.utils.TimeUtils;
import com.albetia.mifenwonew.utils.UserInfoUtils;
import com.albetia.utils.tools.ModelUtils;
import com.albetia.utils.ui.BaseDataActivity;
import com.calderio.app.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.achartengine.ChartFactory;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

/**
 * 曲线界面
 *
 *
 */
public class WeightTrendActivity extends BaseDataActivity {
    private LinearLayout linearLayout;
    private FrameLayout layout;
    private List<WeightTrendModel> list;
    private List<SportTrendModel> models;
    private boolean weight = true;
    /**
     * Message what used for the fetch result; the response code travels in arg1.
     */
    private final int GET_DATA = 1;
    private TextView topTextView;
    private TextView bottomTextView;
    private TextView titleTextView;
    private TextView bmiTextView;
    private TextView hintTextView;
    private LinearLayout bmiLayout;
    private View weightChart;
    // 处理数据
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case GET_DATA:
                    // 100 draws the chart, 101 shows the empty state, and -1 or any other code
                    // shows the failure state.
                    switch (msg.arg1) {
                        case 100:
                            if (weight) {
                                setData();
                            } else {
                                setSport();
                            }
                            break;
                        case 101:
                            onFirstLoadNoData();
                            break;
                        case -1:
                            onFirstLoadDataFailed();
                            break;
                        default:
                            onFirstLoadDataFailed();
                            break;
                    }
                    break;

                default:
                    break;
            }
        }
    };

    @Override
    protected void initView() {
        View view = View.inflate(context, R.layout.activity_weight_trend, null);
        bmiTextView = getView(view, R.id.tv_trend_bmi);
        linearLayout = getView(view, R.id.ll_weight_trend);
        layout = getView(view, R.id.fl_trend);
        topTextView = getView(view, R.id.tv_trend_top);
        bottomTextView = getView(view, R.id.tv_trend_bottom);
        titleTextView = getView(view, R.id.tv_trend_title);
        hintTextView = getView(view, R.id.tv_weight_no);
        bmiLayout = getView(view, R.id.ll_weight_bmi);
        addViewToContainer(view);
    }

    @Override
    protected void initValues() {
        // A missing extra yields false, so the activity defaults to exercise mode.
        weight = getIntent().getBooleanExtra("weight", false);
        if (weight) {
            backBaseTextView.setText(R.string.weight_trend);
        } else {
            backBaseTextView.setText(R.string.sport_trend);
            titleTextView.setText(R.string.sport_trend_10);
        }
        getData();
    }

    @Override
    protected void initListeners() {
        // The hint is visible only when no height is stored; it opens UserDataActivity with
        // request code 155.
        hintTextView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(context, UserDataActivity.class);
                intent.putExtra("weight", true);
                startActivityForResult(intent, 155);
            }
        });
    }

    @Override
    protected void onLoad() {
        super.onLoad();
        getData();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Checks only the result code, so 156 from any launched activity triggers a reload.
        if (resultCode == 156) {
            onLoad();
        }
    }

    /**
     * Network and parsing run off the main thread; models and list are written here and read on
     * the main thread only after the message arrives.
     */
    private void getData() {
        new Thread(new Runnable() {

            @Override
            public void run() {
                String uid = UserInfoUtils.getUserInfo(context, "user_id");
                String result;
                if (weight) {
                    result = UserDataManager.getWeightTrend(uid);
                } else {
                    result = UserDataManager.getSportTrend(uid);
                }

                // On any code other than 100 both lists keep their previous values, but the
                // handler draws only on 100.
                int code = JsonParse.getResponceCode(result);
                if (code == 100) {
                    // The same result is parsed into both model types whatever the mode; only the
                    // list matching the mode is read later.
                    models = ModelUtils.getModelList("code", "result",
                            SportTrendModel.class, result, true);
                    list = ModelUtils.getModelList("code", "result",
                            WeightTrendModel.class, result, true);
                }
                Message msg = new Message();
                msg.arg1 = code;
                msg.what = GET_DATA;
                handler.sendMessage(msg);

            }
        }).start();

    }

    /**
     * 显示体重
     */
    private void setData() {
        double bmi = 0.0;
        String hi = UserInfoUtils.getUserInfo(context, "height");
        // Without a usable height the BMI row is hidden and the hint offered instead.
        if (TextUtils.isEmpty(hi) || hi.equals("0")) {
            hintTextView.setVisibility(View.VISIBLE);
            bmiLayout.setVisibility(View.GONE);
        } else {
            hintTextView.setVisibility(View.GONE);
            bmiLayout.setVisibility(View.VISIBLE);
        }
        // Height is stored in centimetres and converted to metres; e.g. 170 and a first weight of
        // 65 give 65 / (1.7 × 1.7) ≈ 22.491. A parse failure leaves bmi at 0.
        if (list.size() > 0)
            try {
                double height = Double.parseDouble(hi) / 100;
                double weight = Double.parseDouble(list.get(0).getWeight());
                bmi = weight / (height * height);
            } catch (Exception e) {

            }
        // Rounds to two decimals: 22.491 × 100 = 2249.1, rounds to 2249, giving 22.49.
        bmi = (double) Math.round(bmi * 100) / 100;
        bmiTextView.setText(bmi + "");
        topTextView.setText("90kg");
        bottomTextView.setText("40kg");
        linearLayout.setVisibility(View.VISIBLE);
        List<WeightTrendModel> models = new ArrayList<WeightTrendModel>();
        Date date = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String currentDate = sdf.format(date);
        String day = TimeUtils.getDateDown(currentDate, "29");
        // Walks 30 consecutive days from day; each record whose date equals day i gets position i,
        // so matches run from 0 to 29.
        for (int i = 0; i < 30; i++) {
            WeightTrendModel model = new WeightTrendModel();
            String start = TimeUtils.getDateAdd(day, i + "");
            model.setRecord_time(start);
            for (int a = 0; a < list.size(); a++) {
                // Plain string equality, so record_time must use the same yyyy-MM-dd form that
                // TimeUtils produces.
                if (list.get(a).getRecord_time().equals(start)) {
                    list.get(a).setPosi(i);
                }
            }

            models.add(model);
        }
        double[] x = new double[list.size()];
        double[] y = new double[list.size()];
        for (int i = 0; i < list.size(); i++) {
            // Shifting by 2 puts positions 0 to 29 at x = 2 to 31, inside the 0 to 32 axis range.
            x[i] = list.get(i).getPosi() + 2;
            // An unparsable weight is plotted at 40, the bottom of the y range.
            double w = 40;
            try {
                w = Double.parseDouble(list.get(i).getWeight());
            } catch (Exception e) {
            }
            y[i] = w;
        }

        XYMultipleSeriesDataset dataset = buildDataset(x, y);
        XYMultipleSeriesRenderer renderer = new XYMultipleSeriesRenderer();
        renderer = buildRenderer();
        // X spans 0 to 32 and Y 40 to 90, matching the "90kg" and "40kg" labels set above.
        setChartSettings(renderer, "", "", "", 0.0, 32.0, 40.0, 90.0,
                Color.GRAY, Color.GRAY);
        View chart = ChartFactory.getLineChartView(this, dataset, renderer);
        // Removes the previous chart so that a reload replaces it instead of stacking a second
        // chart.
        if (weightChart != null) {
            layout.removeView(weightChart);
        }
        weightChart = chart;
        layout.addView(chart);
        onFirstLoadSuccess();
    }

    /**
     * 显示运动
     */
    private void setSport() {
        topTextView.setText("7" + getString(R.string.time));
        bottomTextView.setText("0" + getString(R.string.time));
        double[] x = new double[models.size()];
        double[] y = new double[models.size()];
        for (int i = 0; i < models.size(); i++) {
            // Points are placed by list index starting at x = 2; there are no dates, so record
            // order alone sets their spacing.
            x[i] = i + 2;
            double w = 0;
            try {
                // An unparsable exercise value is plotted as 0, the bottom of the y range.
                w = Double.parseDouble(models.get(i).getExercise());
            } catch (Exception e) {
            }
            y[i] = w;

        }
        XYMultipleSeriesDataset dataset = buildDataset(x, y);
        XYMultipleSeriesRenderer renderer = buildRenderer();
        // X spans 0 to 12 and Y 0 to 7, matching the top and bottom labels "7" and "0".
        setChartSettings(renderer, "", "", "", 0.0, 12.0, 0.0, 7.0, Color.GRAY,
                Color.GRAY);
        View chart = ChartFactory.getLineChartView(this, dataset, renderer);
        layout.addView(chart);
        onFirstLoadSuccess();
    }

    /**
     * 创建数据
     */
    protected XYMultipleSeriesDataset buildDataset(double[] xV, double[] yV) {
        // Builds one unnamed series from paired arrays; yV must be at least as long as xV.
        XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();
        XYSeries series = new XYSeries("");
        int seriesLength = xV.length;
        for (int k = 0; k < seriesLength; k++) {
            series.add(xV[k], yV[k]);
        }
        dataset.addSeries(series);
        return dataset;
    }

    /**
     * Adds exactly one series renderer, matching the single series from buildDataset.
     */
    protected XYMultipleSeriesRenderer buildRenderer() {
        int color = getResources().getColor(R.color.main_green_linght);
        XYMultipleSeriesRenderer renderer = new XYMultipleSeriesRenderer();
        XYSeriesRenderer r = new XYSeriesRenderer();
        r.setColor(color);
        r.setLineWidth(5f);
        renderer.addSeriesRenderer(r);
        return renderer;
    }

    protected void setChartSettings(XYMultipleSeriesRenderer renderer,
                                    String title, String xTitle, String yTitle, double xMin, double xMax,
                                    double yMin, double yMax, int axesColor, int labelsColor) {
        // Axis labels are turned off, so the text views above and below the chart act as the
        // scale; zoom and pan are disabled to keep the fixed range.
        renderer.setXLabels(0);
        renderer.setXAxisMin(xMin);
        renderer.setXAxisMax(xMax);
        renderer.setYAxisMin(yMin);
        renderer.setYAxisMax(yMax);
        renderer.setZoomEnabled(false, false);
        renderer.setYLabels(0);
        renderer.setMarginsColor(getResources().getColor(R.color.white));
        renderer.setPanEnabled(false, false);
    }
}
