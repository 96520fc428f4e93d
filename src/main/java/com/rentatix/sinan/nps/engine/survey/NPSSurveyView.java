/*
 * Builds the survey UI, loads its template for the ad guid, and posts the user's answers. The
 * constructor wires the views and then starts the load. The load callbacks are posted to the main
 * thread, where a template is bound and the content is shown; a failure or a null template shows
 * the error view with a retry. Picking a score from 0 to 10 sets the point and swaps in that
 * bucket's reason list, and picking reasons sets the comma-joined option list. Submitting copies
 * the remark and the ids into the same saveInfo and sends it.
 */
package com.rentatix.sinan.nps.engine.survey;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.hello.rover.R;
import com.rentatix.sinan.nps.engine.EngineCallback;
import com.rentatix.sinan.nps.engine.OnReasonsChangedListener;
import com.rentatix.sinan.nps.engine.OnScoreSelectedListener;
import com.rentatix.sinan.nps.engine.ReasonGridController;
import com.rentatix.sinan.nps.engine.ScoreSelector;
import com.rentatix.sinan.nps.engine.network.NpsNetworkClient;
import com.rentatix.sinan.nps.engine.network.model.NPSSaveDataInfo;
import com.rentatix.sinan.nps.engine.network.model.NPSTemplateInfo;
import com.rentatix.sinan.nps.engine.network.model.ReasonInfo;
import com.rentatix.sinan.nps.entity.InputParams;
import com.rentatix.sinan.util.ViewUtils;

import java.util.ArrayList;
import java.util.List;

public class NPSSurveyView implements ViewProvider {

    private EngineCallback surveyListener;
    private InputParams inputParams;
    private View rootView;
    private TextView titleView;
    private TextView reasonTitleView;
    private LinearLayout scoresLayout;
    private GridView reasonGrid;
    private View editWrapper;
    private EditText editOtherReason;
    private TextView editCount;
    private Button submitButton;
    private View loadingView;
    private View errorView;
    private View contentView;


    private ReasonGridController reasonAdapter;
    /**
     * Set only by a successful load. The score callbacks read its business name and reason lists,
     * so a score must not be picked before it is bound.
     */
    private NPSTemplateInfo templateInfo;
    /**
     * Accumulates the answer across callbacks: score and option list are written as the user
     * picks, remark and ids at submit. The same instance is reused for every submit.
     */
    private NPSSaveDataInfo saveInfo = new NPSSaveDataInfo();
    /**
     * Reason list of the score bucket now shown. It stays null until the first score is picked and
     * is used to skip resetting the grid when the bucket does not change.
     */
    private List<ReasonInfo> selectedReasons = null;

    private Handler handler = new Handler(Looper.getMainLooper());

    /**
     * The views are wired before the load starts, so the loading view already exists when
     * showLoading runs.
     */
    NPSSurveyView(Context context, InputParams inputParams, EngineCallback surveyListener) {
        this.surveyListener = surveyListener;
        this.inputParams = inputParams;
        initViews(context);
        loadTemplate();
    }


    @Override
    public View getView() {
        return rootView;
    }

    private void initViews(final Context context) {
        rootView = LayoutInflater.from(context).inflate(R.layout.nps_survey_all, null);

        titleView = rootView.findViewById(R.id.tv_title);
        scoresLayout = rootView.findViewById(R.id.ll_scores);
        reasonTitleView = rootView.findViewById(R.id.tv_reason_title);
        reasonGrid = rootView.findViewById(R.id.gv_cons_reason);
        editWrapper = rootView.findViewById(R.id.edit_wrapper);
        editOtherReason = rootView.findViewById(R.id.edit_other_reason_text);
        editCount = rootView.findViewById(R.id.tv_edit_num);
        submitButton = rootView.findViewById(R.id.btn_survey_submit);

        loadingView = rootView.findViewById(R.id.nps_loading_view);
        errorView = rootView.findViewById(R.id.nps_err_view);
        contentView = rootView.findViewById(R.id.nps_content);

        setupScoreView(context);
        setupReasonGrid(context);


        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                collectSurveyData();
                NpsNetworkClient.getClient().saveData(saveInfo, new NpsNetworkClient.SaveListener() {
                    @Override
                    public void onSuccess() {

                    }

                    @Override
                    public void onFailure() {

                    }
                });
                // The toast and onShow run right after the save is started, without waiting for
                // its callbacks, and both of those callbacks are empty.
                showSuccessToast(context);
                if (surveyListener != null) {
                    surveyListener.onShow();
                }
            }
        });

        View closeBtn = rootView.findViewById(R.id.iv_close_btn);
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tells the server that the survey was cancelled for this ad before notifying the
                // host.
                NpsNetworkClient.getClient().cancelRequest(inputParams.getAdGuid());
                surveyListener.onClose();
            }
        });

        View errorRetryBtn = rootView.findViewById(R.id.nps_load_again_btn);
        errorRetryBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the error first and lets loadTemplate show the loading view, so only one
                // of the two is visible during the retry.
                hideError();
                loadTemplate();
            }
        });

        setupEditText(context);
    }

    private void setupEditText(final Context context) {
        editWrapper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewUtils.showKeyboard(editOtherReason, 0);
            }
        });

        // Caps the remark at 250 characters, so the counter never goes above 250.
        editOtherReason.setFilters(new InputFilter[]{new InputFilter.LengthFilter(250)});
        editOtherReason.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Shows the current length through a string resource; for example, typing "abc"
                // formats 3 into it.
                editCount.setText(context.getResources().getString(R.string.nps_remark_input_count, s.length()));
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    private void setupScoreView(final Context context) {
        List<Integer> scores = new ArrayList<>();
        // Builds the 0 to 10 scale, eleven values in all.
        for (int i = 0; i < 11; i++) {
            scores.add(i);
        }
        new ScoreSelector(context, scoresLayout, scores, new OnScoreSelectedListener() {
            @Override
            public void onScoreSelected(int score) {
                // Any picked score enables submit; no reason has to be chosen for it.
                submitButton.setEnabled(true);
                saveInfo.setPoint(score);
                updateReasonTitle(context, score);
                updateReasonList(score);
            }
        });
    }

    private void setupReasonGrid(Context context) {
        // Starts with an empty list; the real reasons arrive from updateReasonList after a score
        // is picked.
        reasonAdapter = new ReasonGridController(context, reasonGrid, new ArrayList<ReasonInfo>(), new OnReasonsChangedListener() {
            @Override
            public void onReasonsChanged(List<ReasonInfo> reasonSelected) {
                // Rewrites the whole option list on every change, so deselecting all reasons
                // stores an empty string.
                saveInfo.optionList = joinReasonGuids(reasonSelected);
                updateEditVisibility(reasonSelected);
            }
        });
    }

    private void updateEditVisibility(List<ReasonInfo> reasonSelected) {
        // The remark box is shown only while a reason whose name is exactly 其他 is selected; null,
        // an empty selection or any other selection hides it.
        if (reasonSelected != null && reasonSelected.size() > 0) {
            for (int i = 0; i < reasonSelected.size(); i++) {
                if (reasonSelected.get(i).name.equals("其他")) {
                    editWrapper.setVisibility(View.VISIBLE);
                    return;
                }
            }
            editWrapper.setVisibility(View.GONE);
        } else {
            editWrapper.setVisibility(View.GONE);
        }
    }


    private void updateReasonTitle(Context context, int score) {
        // Scores 0 to 6 use the not-recommend title, 7 to 8 the needs-improvement title, and any
        // other value the recommend title; each title inserts templateInfo.business.
        if (score >= 0 && score <= 6) {
            reasonTitleView.setVisibility(View.VISIBLE);
            reasonTitleView.setText(context.getResources().getString(R.string.nps_no_recommend_reason_title, templateInfo.business));
        } else if (score >= 7 && score <= 8) {
            reasonTitleView.setVisibility(View.VISIBLE);
            reasonTitleView.setText(context.getResources().getString(R.string.nps_need_improve_reason_title, templateInfo.business));
        } else {
            reasonTitleView.setVisibility(View.VISIBLE);
            reasonTitleView.setText(context.getResources().getString(R.string.nps_recommend_reason_title, templateInfo.business));
        }
    }

    private void updateReasonList(int score) {
        reasonGrid.setVisibility(View.VISIBLE);

        List<ReasonInfo> dstList = null;

        // The buckets match the title's: 9 to 10, 0 to 6 and 7 to 8. A score outside 0 to 10
        // leaves dstList null.
        if (score >= 9 && score <= 10) { // 推荐
            dstList = templateInfo.recommend;
        } else if (score >= 0 && score <= 6) { // 不推荐
            dstList = templateInfo.notRecommend;
        } else if (score >= 7 && score <= 8) { // 中性
            dstList = templateInfo.neutral;
        }

        // Resets only when the bucket changes, compared with List.equals. Moving from 3 to 5 keeps
        // the not-recommend list and the user's picks, while moving from 6 to 7 loads the neutral
        // list, hides the remark box and clears its text.
        if (selectedReasons == null || !selectedReasons.equals(dstList)) {
            selectedReasons = dstList;
            reasonAdapter.setReasons(selectedReasons);

            editWrapper.setVisibility(View.GONE);
            editOtherReason.setText("");
        }
    }

    private String joinReasonGuids(List<ReasonInfo> reasonSelected) {
        // An empty selection gives an empty string, never null.
        if (reasonSelected == null || reasonSelected.isEmpty()) {
            return "";
        }

        StringBuilder builder = new StringBuilder();
        // Appends a comma after every guid but the last; for example, guids a, b and c give
        // "a,b,c", and a single guid gives "a".
        for (int i = 0; i < reasonSelected.size() - 1; i++) {
            builder.append(reasonSelected.get(i).guid);
            builder.append(',');
        }

        builder.append(reasonSelected.get(reasonSelected.size() - 1).guid);
        return builder.toString();
    }

    private void loadTemplate() {
        // Each load shows the loading view, and both callbacks hide it again on the main thread.
        showLoading();
        NpsNetworkClient.getClient().loadTemplate(inputParams.getAdGuid(), new NpsNetworkClient.TemplateListener() {
            @Override
            public void onSuccess(final NPSTemplateInfo template) {
                // Bind, hide loading and show content (or the error view when no template came
                // back) run together on the main thread, in that order.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        bindTemplate(template);
                        hideLoading();
                        if (template == null) {
                            showError();
                        } else {
                            showContent();
                        }
                    }
                });
            }

            @Override
            public void onFailure() {
                // A failure ends in the same error view as a null template, and that view's retry
                // button calls this method again.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        hideLoading();
                        showError();
                    }
                });
            }
        });
    }

    private void bindTemplate(NPSTemplateInfo info) {
        // A null template is ignored; the caller then hides loading and shows the error view.
        if (info == null) {
            return;
        }
        templateInfo = info;
        // Only the title is bound here; the reason lists are applied when a score is picked.
        titleView.setText(info.name);
    }

    private void collectSurveyData() {
        // remark
        if (editOtherReason.getText() != null) {
            // The remark text is sent whether or not its box is visible.
            saveInfo.remark = editOtherReason.getText().toString();
        }
        // The ids are read from the input params at each submit, not at construction.
        saveInfo.adGuid = inputParams.getAdGuid();
        saveInfo.surveyGuid = inputParams.getSurveyGuid();
        saveInfo.tagId = inputParams.getTagId();
        saveInfo.cityCode = inputParams.getCityCode();
    }

    private void showLoading() {
        loadingView.setVisibility(View.VISIBLE);
    }

    private void hideLoading() {
        loadingView.setVisibility(View.GONE);
    }

    private void showError() {
        errorView.setVisibility(View.VISIBLE);
    }

    private void hideError() {
        errorView.setVisibility(View.GONE);
    }

    private void showContent() {
        contentView.setVisibility(View.VISIBLE);
    }

    private void showSuccessToast(Context context) {
        Toast toast = Toast.makeText(context, "提交成功", Toast.LENGTH_SHORT);
        // Centers the toast only below API 30; from that level the platform ignores gravity on
        // text toasts.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            toast.setGravity(Gravity.CENTER, 0, 0);
        }
        toast.show();
    }

}
