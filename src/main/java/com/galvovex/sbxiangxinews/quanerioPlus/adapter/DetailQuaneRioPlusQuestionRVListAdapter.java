/*
 * Adapter for a list of asked questions, showing the asker, an optional answer, dates and a like
 * control on each row. onCreateViewHolder inflates a row, whose views ViewHolder binds through
 * ButterKnife, and onBindViewHolder fills them from the list entry at that position and wires the
 * clicks. A like click updates the row at once and records the question in a local cache. It then
 * fetches an app token, signs the request parameters with it and posts the event through a
 * Retrofit service, passing the server reply to the presenter. The question list is held by
 * reference and getItemCount follows its size.
 */
package com.galvovex.sbxiangxinews.quanerioPlus.adapter;

import webview.PraisePresenter;
import app.webview.RequestParams;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.galvovex.sbxiangxinews.R;
import com.galvovex.sbxiangxinews.ReaderApplication;
import com.galvovex.sbxiangxinews.ThemeData;
import com.galvovex.sbxiangxinews.quanerioPlus.bean.QuaneRioPlusQuestListResponse;
import com.galvovex.sbxiangxinews.util.DateUtils;
import com.galvovex.sbxiangxinews.util.ImageUtils;
import com.galvovex.sbxiangxinews.util.StringUtils;
import com.galvovex.sbxiangxinews.util.DensityUtils;
import com.galvovex.sbxiangxinews.util.DrawableUtils;
import com.galvovex.sbxiangxinews.view.CircleImageView;
import com.galvovex.sbxiangxinews.widget.ExpandableTextView;
import com.galvovex.sbxiangxinews.widget.MoreTextView2;

import app.net.RequestManager;

import callback.ResultCallback;

import navigation.NavigationUtils;

import toast.ToastUtils;

import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.HashMap;

import api.ApiFactory;
import api.ApiService;

import crypto.SignUtils;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import praise.QuestionPraiseCache;

import logging.Logger;
import theme.ThemeGrayHelper;

public class DetailQuaneRioPlusQuestionRVListAdapter extends RecyclerView.Adapter<DetailQuaneRioPlusQuestionRVListAdapter.ViewHolder> {

	/**
	 * Held by reference, not copied, so changes the caller makes to this list appear on the next
	 * bind.
	 */
	public ArrayList<QuaneRioPlusQuestListResponse.ListEntity> questions;
	private Context context;
	private ThemeData themeData;
	/**
	 * Local record of liked questions, keyed by question id. Each bind reads it to choose which
	 * like image shows, and each like click writes to it.
	 */
	private QuestionPraiseCache praiseHelper;
	private PraisePresenter presenter;
	/**
	 * Read once from the application. Used for the badge shape, the +1 text colour and the tint of
	 * the liked-state image.
	 */
	private int dialogColor;
	private ApiService apiService;
	/**
	 * Most recent like request. Each click replaces it.
	 */
	Call request;

	// 定义并初始化接口实例
	public OnItemClickListener itemClickListener=null;
	/**
	 * Keyed by adapter position: whether the row's text is shown expanded. Filled by
	 * onLinesMeasured; a missing key is read as false on the next bind.
	 */
	private HashMap<Integer, Boolean> expandedStates=new HashMap<>();

	// define interface
	public interface OnItemClickListener {
		/**
		 * Receives the position captured when the row was last bound.
		 */
		void onItemClick(int position);
	}

	// setter for itemClick
	public void setOnItemClickListener(OnItemClickListener listener) {
		this.itemClickListener = listener;
	}

	public DetailQuaneRioPlusQuestionRVListAdapter(
			Context context, PraisePresenter presenter, ArrayList<QuaneRioPlusQuestListResponse.ListEntity> questions) {
		// Casts the application context to ThemeData, so that object must be of that type. The
		// theme and colour are read here only, so later changes to them do not reach this adapter.
		themeData = (ThemeData) ReaderApplication.applicationContext;
		dialogColor = ReaderApplication.getInstace().dialogColor;
		this.context = context;
		this.presenter = presenter;
		this.questions = questions;
		praiseHelper = new QuestionPraiseCache(context);
	}

	@Override
	public DetailQuaneRioPlusQuestionRVListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// attachToRoot is false because RecyclerView adds the row to its parent itself.
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_quanerio_plus_detail_question_item, parent, false);
		return new ViewHolder(view);
	}

	@Override
	public void onBindViewHolder(final DetailQuaneRioPlusQuestionRVListAdapter.ViewHolder holder, final int position) {
		final  QuaneRioPlusQuestListResponse.ListEntity entity = questions.get(position);
		// Returns before touching any view, so a recycled row keeps whatever a previous bind put
		// in it.
		if(entity == null){
			return;
		}
		// The 5 dp corner radius is converted to pixels for the current screen density.
		holder.ask_icon.setBackground(DrawableUtils.createRoundShape(DensityUtils.dp2px(context, 5.0f), dialogColor, true, 0));
		String askUserName = entity.getAskUserName();
		// A null or blank name shows a fixed placeholder label instead.
		holder.tvQuanerioPlusAskName.setText(StringUtils.isBlank(askUserName) ? "注销用户" : askUserName);
		// No entry means the row has not been measured yet, and it is treated as collapsed.
		Boolean savedExpanded = expandedStates.get(position);
		boolean expanded=false;
		if(savedExpanded!=null){
			expanded = savedExpanded;
		}
		holder.moreTv.setContent(expanded, 4, entity.getContent(), new MoreTextView2.LinesListener() {
			@Override
			public void onLinesMeasured(final int showLines, final int totalLines) {

				// The down arrow shows when the text overflows, for example showLines 4 and
				// totalLines 6; the row keeps the expanded state it was bound with.
				final boolean overflows = totalLines > showLines;
				// Stores the state the row was bound with. For a row with no saved entry this
				// records false, whatever the measurement shows.
				expandedStates.put(position, savedExpanded != null && savedExpanded);
				holder.moreTv.setDownImgVisiable(overflows);
			}
		});

		// A non-empty URL loads through Glide, which caches only the decoded result on disk.
		// Otherwise the placeholder is set directly, so a recycled row does not keep the previous
		// avatar.
		if(!StringUtils.isEmpty(entity.getAskFaceUrl())){
			Glide.with(context).load(entity.getAskFaceUrl()).diskCacheStrategy(DiskCacheStrategy.RESOURCE).placeholder(R.drawable.sub_normal_icon11).into(holder.imgQuanerioPlusAskFace);
		} else{
			holder.imgQuanerioPlusAskFace.setImageResource(R.drawable.sub_normal_icon11);
		}
		// A gray theme flag of 1 also grays the avatar.
		if(themeData.themeGray == 1){
			ThemeGrayHelper.applyGray(holder.imgQuanerioPlusAskFace);
		}
		holder.imgQuanerioPlusAskFace.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View view) {
				// The uid is turned into a string by concatenation; 4 and 0 are passed to
				// openUserHome as they stand.
				NavigationUtils.openUserHome(context, ""+entity.getUid(), 4, 0);
			}
		});
		// The answer block is shown only when there is answer text. Otherwise both the container
		// and the text are hidden.
		if(!StringUtils.isEmpty(entity.getAnswerContent())){
			holder.llQuanerioPlusAnswer.setVisibility(View.VISIBLE);
			holder.tvQuanerioPlusAnswerContent.setVisibility(View.VISIBLE);
			String answerName = entity.getAnswerName();
			holder.tvQuanerioPlusAnswerName.setText(StringUtils.isBlank(answerName) ? "注销用户" : answerName);
			// A new array on every bind, so the collapse state handed to the view always starts
			// empty.
			SparseBooleanArray collapsedStatus = new SparseBooleanArray();//保存收起状态
			holder.tvQuanerioPlusAnswerContent.setExpandableText(entity.getAnswerContent(), collapsedStatus, position);

			if(!StringUtils.isEmpty(entity.getAnswerFaceUrl())){
				Glide.with(context).load(entity.getAnswerFaceUrl()).diskCacheStrategy(DiskCacheStrategy.RESOURCE).placeholder(R.drawable.sub_normal_icon11).into(holder.imgQuanerioPlusAnswerFace);
			} else{
				holder.imgQuanerioPlusAnswerFace.setImageResource(R.drawable.sub_normal_icon11);
			}
			if(themeData.themeGray == 1){
				ThemeGrayHelper.applyGray(holder.imgQuanerioPlusAnswerFace);
			}
		} else{
			holder.llQuanerioPlusAnswer.setVisibility(View.GONE);
			holder.tvQuanerioPlusAnswerContent.setVisibility(View.GONE);
		}
		//设置时间
		if(!StringUtils.isEmpty(entity.getCreateTime())){
			String ipLocation = entity.getIpLocation();

			// Time and location are joined with no separator. When createTime is empty the ask
			// date view is left as it was.
			String questionDateString = DateUtils.formatTime(entity.getCreateTime()) + ipLocation;
			holder.tvQuanerioPlusAskDate.setText(questionDateString);
		}
		if(!StringUtils.isEmpty(entity.getAnswerTime())){
			String answerTime = DateUtils.formatTime(entity.getAnswerTime());

			String ipLocation = entity.getAnswerIpLocation();

			String answerString = answerTime+ipLocation;
			holder.tvQuanerioPlusAnswerDate.setText(answerString);
		}
		// A cache hit means this question is already liked, which shows the cancel image and hides
		// the like image.
		if(praiseHelper.getPraisedQuestion(entity.getQid()) != null){
			holder.imgQuanerioAnwserGreatImage.setVisibility(View.GONE);
			holder.imgQuanerioAnwserCancelImage.setVisibility(View.VISIBLE);
		} else{
			holder.imgQuanerioAnwserGreatImage.setVisibility(View.VISIBLE);
			holder.imgQuanerioAnwserCancelImage.setVisibility(View.GONE);
		}
		holder.tvQuanerioPlusAnswerGreatCount.setText(String.valueOf(entity.getPraiseCount()));
		// The +1 text is hidden on each bind; only a like click shows it, and only while its
		// animation runs.
		holder.tvQuanerioAnwserDianzan1.setVisibility(View.GONE);
		holder.tvQuanerioAnwserDianzan1.setTextColor(dialogColor);
		// Builds a fresh bitmap tinted with dialogColor on every bind for the liked-state image.
		// The gray theme uses a different source drawable.
		Bitmap whiteBitmap = ImageUtils.toBitmap(context.getResources().getDrawable(themeData.themeGray == 1 ? R.drawable.great_image_cancle_gray : R.drawable.great_cancel_button_new));
		Bitmap greatBitmap = ImageUtils.tintBitmap(whiteBitmap, dialogColor);
		Drawable greatDrawable = new BitmapDrawable(greatBitmap);
		holder.imgQuanerioAnwserCancelImage.setImageDrawable(greatDrawable);
		holder.llQuanerioPlusAnswerGreat.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View view) {
				// The visible cancel image is the only liked check. A second tap shows a toast and
				// sends nothing.
				if(holder.imgQuanerioAnwserCancelImage.getVisibility() == View.VISIBLE){
					ToastUtils.show(context.getString(R.string.comment_dianzan_des));
					return;
				}
				if(holder.tvQuanerioPlusAnswerGreatCount != null){
					holder.imgQuanerioAnwserGreatImage.setVisibility(View.GONE);
					holder.imgQuanerioAnwserCancelImage.setVisibility(View.VISIBLE);
					// The animation plays on the +1 text. Both listener callbacks set the count
					// from the entity after this handler has returned, so they show the
					// incremented value, for example 7 becomes 8.
					Animation anim = AnimationUtils.loadAnimation(context, R.anim.dianzan);
					anim.setAnimationListener(new Animation.AnimationListener(){

						@Override
						public void onAnimationStart(Animation animation) {
							holder.tvQuanerioPlusAnswerGreatCount.setText(entity.getPraiseCount() + "");
							holder.tvQuanerioAnwserDianzan1.setVisibility(View.VISIBLE);
						}

						@Override
						public void onAnimationRepeat(Animation animation) {

						}

						@Override
						public void onAnimationEnd(Animation animation) {
							holder.tvQuanerioPlusAnswerGreatCount.setText(String.valueOf(entity.getPraiseCount()));
							holder.tvQuanerioAnwserDianzan1.setVisibility(View.GONE);
							holder.tvQuanerioAnwserDianzan1.clearAnimation();
						}
					});
					holder.tvQuanerioAnwserDianzan1.startAnimation(anim);
				}
				// The count and the cache are updated before the token fetch. Neither failure path
				// below undoes them.
				entity.setPraiseCount(entity.getPraiseCount() + 1);
				praiseHelper.savePraisedQuestion(entity);
				// The token is needed first, because it forms the signing key and is also sent
				// with the request.
				RequestManager.getInstance().fetchAppToken(new ResultCallback<String>(){
					@Override
					public void onStart() {

					}
					@Override
					public void onSuccess(String appToken) {
						HashMap<String, String> baseParams = RequestParams.getCommonParams();
						String uid = baseParams.get("uid");
						try {
							// Starts from sid and qid, then adds device, source and user from the
							// common parameters.
							HashMap<String, String> params = buildParams(""+entity.getQid());
							params.put("deviceID", baseParams.get("deviceID"));
							params.put("source", baseParams.get("source"));
							params.put("uid", uid);

							String tenant = baseParams.get("tenant");
							String timeStamp = baseParams.get("timeStamp");
							String nonce = baseParams.get("nonce");
							String version = baseParams.get("version");
							String appVersion = baseParams.get("appVersion");
							String resVersion = baseParams.get("resVersion");
							String deviceID = baseParams.get("deviceID");
							String source = baseParams.get("source");

							// The signing key comes from the token and the API path.
							String signKey = StringUtils.buildSignKey(appToken, "/api/submitAskPlusQuestionEventDy");
							// Concatenation order is fixed. Reordering the fields or using
							// different values gives a different signature.
							String contentJoin = tenant + nonce + timeStamp + version + appVersion + resVersion + params.get("qid") + uid + deviceID + source;

							String sign = SignUtils.sign(signKey, contentJoin);

							params.put("sign", sign);

							apiService =  ApiFactory.create(ApiService.class);

							String submitUrl = getSubmitUrl();
							// The query string is built from the same params, with no base URL.
							String queryString = StringUtils.buildUrl(null, params);

							// The stored call is enqueued at once, so the callbacks run
							// asynchronously.
							request = apiService.submitAskPlusQuestionEvent(queryString, submitUrl, params, tenant, appToken, timeStamp, nonce, version, baseParams.get("UserAgent"));

							request.enqueue(new Callback(){
								@Override
								public void onFailure(Call call, Throwable throwable) {
									ToastUtils.show(context.getString(R.string.base_operator_fail));
								}
								@Override
								public void onResponse(Call call, Response response) {
									// A missing, unsuccessful or empty reply is dropped with no
									// toast.
									if(response == null || !response.isSuccessful() || StringUtils.isEmpty(response.body().toString())){
										return;
									}
									try {
										JSONObject jsonObject = new JSONObject(response.body().toString());
										// getInt throws when praiseCount is missing, and that also
										// skips the presenter call.
										int count = jsonObject.getInt("praiseCount");
										if(count > 0){
											Logger.d("prise-onSuccess", "prise-onSuccess:" + count);
										}
										// The raw body text goes to the presenter unparsed.
										presenter.priaseResult(response.body().toString());
									} catch(JSONException e){

									}
								}
							});
						} catch(GeneralSecurityException e){
							// A signing failure is only logged: no request is sent and no toast is
							// shown.
							e.printStackTrace();
						}
					}
					@Override
					public void onFail(String error) {
						// A failed token fetch shows the generic failure toast, and the request is
						// never built.
						ToastUtils.show(context.getString(R.string.base_operator_fail));
					}
				});

			}
		});

		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				if (itemClickListener != null) {
					// Passes the position captured at bind time, not the holder's current
					// position.
					itemClickListener.onItemClick(position);
				}
			}
		});
		
	}


    /**
     * Returns a new raw map holding the sid and the question id. The catch returns null instead of
     * a map.
     */
    private HashMap buildParams(String qid) {
		try {
			HashMap<String, String> params = new HashMap<>();
			params.put("sid", "your_site_id");
			params.put("qid", ""+qid);
			return params;
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Fixed endpoint for the like event, also passed to the Retrofit call.
	 */
	private String getSubmitUrl() {
		return "https://h5.newsapp.example/api/submitAskPlusQuestionEventDy";
	}

	/**
	 * Each field is filled by the generated binding class, so every id must exist in the row
	 * layout.
	 */
	public class ViewHolder extends RecyclerView.ViewHolder {

		@BindView(R.id.img_quanerio_plus_ask_face)
		CircleImageView imgQuanerioPlusAskFace;
		@BindView(R.id.ask_icon)
		TextView ask_icon;
		@BindView(R.id.tv_quanerio_plus_ask_name)
		TextView tvQuanerioPlusAskName;
		@BindView(R.id.tv_quanerio_plus_ask_date)
		TextView tvQuanerioPlusAskDate;
		@BindView(R.id.moreTv)
		MoreTextView2 moreTv;
		@BindView(R.id.img_quanerio_plus_answer_face)
		CircleImageView imgQuanerioPlusAnswerFace;
		@BindView(R.id.tv_quanerio_plus_answer_name)
		TextView tvQuanerioPlusAnswerName;
		@BindView(R.id.tv_quanerio_plus_answer_date)
		TextView tvQuanerioPlusAnswerDate;
		@BindView(R.id.tv_quanerio_plus_answer_content)
		ExpandableTextView tvQuanerioPlusAnswerContent;
		@BindView(R.id.ll_quanerio_plus_answer)
		View llQuanerioPlusAnswer;
		@BindView(R.id.view_quanerio_plus_line)
		View viewQuanerioPlusLine;
		@BindView(R.id.ll_quanerio_plus_answer_great)
		LinearLayout llQuanerioPlusAnswerGreat;
		@BindView(R.id.tv_quanerio_plus_answer_great_count)
		TextView tvQuanerioPlusAnswerGreatCount;
		@BindView(R.id.tv_quanerio_anwser_dianzan_1)
		TextView tvQuanerioAnwserDianzan1;
		@BindView(R.id.img_quanerio_anwser_great_image)
		ImageView imgQuanerioAnwserGreatImage;
		@BindView(R.id.img_quanerio_anwser_cancel_image)
		ImageView imgQuanerioAnwserCancelImage;


		public ViewHolder(View view) {
			super(view);
			// Builds the generated binding for this holder, which fills the fields above or throws
			// if a view is missing.
			ButterKnife.bind(this, view);
		}

	}

	@Override
	public int getItemCount() {
		// A null list counts as empty.
		return questions != null ? questions.size() : 0;
	}

}
