/*
 * Builds a filter panel for a test-paper library and turns the user's choices into request values.
 * The choices cover source, stage, teaching material, textbook, topic type, difficulty and flag.
 * setView finds the radio buttons and groups them into one array per row. fillData hands the
 * stage, material and book lists to SelectedMonitor, which caches them, picks a default stage from
 * the user's grade IDs and shows one button per matching entry. onCheckedChanged runs when the
 * stage or material changes: it resets the rows below it and refills them from the cached lists.
 * getData, getTextbookId and getGradeId read the current selection back out.
 */
package com.melsarel.green.one.custom.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.melsarel.green.one.R;
import com.melsarel.green.one.base.BasePanelView;
import com.melsarel.green.one.common.control.UserCenterControl;
import com.melsarel.green.one.entity.AllScreenResponseEntity.BookEntity;
import com.melsarel.green.one.entity.AllScreenResponseEntity.MaterialEntity;
import com.melsarel.green.one.entity.AllScreenResponseEntity.StageEntity;
import com.melsarel.green.one.entity.CpInfo;
import com.melsarel.green.one.entity.db.UserCenterBaseInfosModel;
import com.melsarel.green.one.lib.view.FlowRadioGroup;

import java.util.ArrayList;
import java.util.List;

/**************************************************************************
 *类名		:	ScreeningChapterView
 *功能		:	试卷库章节筛选视图类
 **************************************************************************/
public class ScreeningChapterView extends BasePanelView
        implements RadioGroup.OnCheckedChangeListener {
	/**
	 * Returned by getGradeId when no stage can be read; SelectedMonitor uses the same "-1" text as
	 * its "no stage" and "no material" id.
	 */
	private static final String NONE_ID = "-1";
	/**
	 * Source row: cloud platform, "mine", and an optional third source that setView shows only
	 * when a CpInfo is stored for the user.
	 */
	private RadioButton rbTypeYun;
	private RadioButton rbTypeMy;
	private RadioButton rbTypeCp;
	
	private RadioButton rbTypeSection1;
	private RadioButton rbTypeSection2;
	private RadioButton rbTypeSection3;
	
	private RadioButton rbTypeMaterial1;
	private RadioButton rbTypeMaterial2;
	private RadioButton rbTypeMaterial3;
	private RadioButton rbTypeMaterial4;
	private RadioButton rbTypeMaterial5;
	
	private RadioButton rbTypeBook1;
	private RadioButton rbTypeBook2;
	private RadioButton rbTypeBook3;
	private RadioButton rbTypeBook4;
	private RadioButton rbTypeBook5;
	private RadioButton rbTypeBook6;
	private RadioButton rbTypeBook7;
	private RadioButton rbTypeBook8;
	private RadioButton rbTypeBook9;
	private RadioButton rbTypeBook10;
	private RadioButton rbTypeBook11;
	private RadioButton rbTypeBook12;
	
	private RadioButton rbTypeAll;
	private RadioButton rbTypeSingleXT;
	private RadioButton rbTypeMultipleXT;
	private RadioButton rbTypePDT;
	private RadioButton rbTypeYDLJT;
	private RadioButton rbTypeTLT;
	private RadioButton rbTypeTKT;
	private RadioButton rbTypeZGT;
	private RadioButton rbTypeWXTKT;
	
	private RadioButton rbTypeEasyAll;
	private RadioButton rbTypeEasy;
	private RadioButton rbTypeHard;
	private RadioButton rbTypeHardest;
	
	private RadioButton rbTypeFlagAll;
	private RadioButton rbTypeFlagAS;
	private RadioButton rbTypeFlagYC;
	
	/**
	 * One array per filter row, in on-screen order. Index 0 is the option that reSetRadioState
	 * checks, and the one the getData loops skip.
	 */
	private RadioButton[] radios1;
	private RadioButton[] radios2;
	private RadioButton[] radios3;
	public RadioButton[] radios4;
	private RadioButton[] radios5;
	private RadioButton[] radios6;
	private RadioButton[] radios7;
	private FlowRadioGroup rgTextBooks;
	private FlowRadioGroup rgStages;
	private FlowRadioGroup rgMaterials;
	
	public LinearLayout lly_screening_main;
	
	/**
	 * Indexed by radios5 position minus one, so it has one entry per radios5 button after "all".
	 * Example: rbTypeMultipleXT sits at radios5[2], so getData emits topicType[1] = 102; rbTypeZGT
	 * at radios5[7] emits topicType[6] = 5.
	 */
	private int[] topicType = new int[] {
		1, 102, 2, 3, 4, 6, 5, 7
	};
	
	private ViewGroup bookLay;
	private ViewGroup materialLay;
	
	private View bookDivider;
	private View materialDivider;
	
	private SelectedMonitor mSelectedMonitor;
	
	public ScreeningChapterView(Context context) {
		super(context);
	}

	@Override
	protected View setContentView() {
		// With attachToRoot true, inflate adds the layout under this view and returns this view as
		// the root.
		View contentView = LayoutInflater.from(mContext).inflate(
		        R.layout.layout_screening_chapter, this, true);
		return contentView;
	}

	@Override
	protected void setView() {
		//查找出筛选栏中“来源”、“阶段”、“教材”、“课本”、“题目类型”、“题目难度”、“题目正误”各布局里面的视图控件
		rgTextBooks = (FlowRadioGroup) findViewById(R.id.rg_book);
		rgStages = (FlowRadioGroup) findViewById(R.id.rg_study_section);
		rgMaterials = (FlowRadioGroup) findViewById(R.id.rg_teaching_material);
		lly_screening_main = (LinearLayout) findViewById(R.id.lly_screening_main);
		rbTypeYun = (RadioButton) findViewById(R.id.rb_type_yun);                          //云平台
		rbTypeMy = (RadioButton) findViewById(R.id.rb_type_my);							   //我的
		rbTypeCp = (RadioButton) findViewById(R.id.rb_type_nd);							   //内定
		// Hidden by default. It becomes visible, with the stored name as its label, only when a
		// user is signed in with a positive id and CpInfo.fromPreference finds an entry.
		rbTypeCp.setVisibility(View.GONE);
		UserCenterBaseInfosModel userInfo = UserCenterControl.getInstance().getUserCenterEntity();
        if(null != userInfo){
        	int userId = userInfo.getUserId();
        	if(userId > 0){
        		CpInfo cpInfo = CpInfo.fromPreference(getContext(), userId);
    			if(null != cpInfo){
    				rbTypeCp.setText(cpInfo.getCpName());
    				rbTypeCp.setVisibility(View.VISIBLE);
    			}
        	}
        }
		
		rbTypeSection1 = (RadioButton) findViewById(R.id.rb_type_section_1);
		rbTypeSection2 = (RadioButton) findViewById(R.id.rb_type_section_2);
		rbTypeSection3 = (RadioButton) findViewById(R.id.rb_type_section_3);
		
		rbTypeMaterial1 = (RadioButton) findViewById(R.id.rb_type_material_1);
		rbTypeMaterial2 = (RadioButton) findViewById(R.id.rb_type_material_2);
		rbTypeMaterial3 = (RadioButton) findViewById(R.id.rb_type_material_3);
		rbTypeMaterial4 = (RadioButton) findViewById(R.id.rb_type_material_4);
		rbTypeMaterial5 = (RadioButton) findViewById(R.id.rb_type_material_5);

		rbTypeBook1     = (RadioButton) findViewById(R.id.rb_type_book_1);
		rbTypeBook2     = (RadioButton) findViewById(R.id.rb_type_book_2);
		rbTypeBook3     = (RadioButton) findViewById(R.id.rb_type_book_3);
		rbTypeBook4     = (RadioButton) findViewById(R.id.rb_type_book_4);
		rbTypeBook5     = (RadioButton) findViewById(R.id.rb_type_book_5);
		rbTypeBook6     = (RadioButton) findViewById(R.id.rb_type_book_6);
		rbTypeBook7     = (RadioButton) findViewById(R.id.rb_type_book_7);		
		rbTypeBook8     = (RadioButton) findViewById(R.id.rb_type_book_8);		
		rbTypeBook9     = (RadioButton) findViewById(R.id.rb_type_book_9);	
		rbTypeBook10     = (RadioButton) findViewById(R.id.rb_type_book_10);	
		rbTypeBook11     = (RadioButton) findViewById(R.id.rb_type_book_11);	
		rbTypeBook12     = (RadioButton) findViewById(R.id.rb_type_book_12);
		
		rbTypeAll = (RadioButton) findViewById(R.id.rb_type_all);						   //全部
		rbTypeSingleXT = (RadioButton) findViewById(R.id.rb_type_single_x);				   //单选题
		rbTypeMultipleXT = (RadioButton) findViewById(R.id.rb_type_multiple_x);			   //多选题
		rbTypePDT = (RadioButton) findViewById(R.id.rb_type_p_d);						   //判断题
		rbTypeYDLJT = (RadioButton) findViewById(R.id.rb_type_y_d_lijie);				   //阅读理解
		rbTypeTLT = (RadioButton) findViewById(R.id.rb_type_tingli);					   //听力题
      	rbTypeZGT = (RadioButton) findViewById(R.id.rb_type_zhuguan);					   //主观题
		rbTypeTKT= (RadioButton) findViewById(R.id.rb_type_t_k);						   //填空题
		rbTypeWXTKT= (RadioButton) findViewById(R.id.rb_type_wanxing);					   //完形填空题
		
		rbTypeEasyAll = (RadioButton) findViewById(R.id.rb_type_easy_all);				   //全部
		rbTypeEasy = (RadioButton) findViewById(R.id.rb_type_easy);						   //简单
		rbTypeHard = (RadioButton) findViewById(R.id.rb_type_harder);					   //中等	
		rbTypeHardest = (RadioButton) findViewById(R.id.rb_type_hardest);                  //困难
		
		rbTypeFlagAll = (RadioButton) findViewById(R.id.rb_type_flag_all);				   //全部
		rbTypeFlagAS = (RadioButton) findViewById(R.id.rb_type_a_s);
		rbTypeFlagYC = (RadioButton) findViewById(R.id.rb_type_e_c);					   //易错
		
		// Cast to RelativeLayout but kept as ViewGroup; only its visibility is changed later, so a
		// row can be hidden as a whole.
		bookLay = (RelativeLayout) findViewById(R.id.rl_book);
		bookDivider = findViewById(R.id.book_divider);
		
		materialLay = (RelativeLayout) findViewById(R.id.rl_teaching_material);
		materialDivider = findViewById(R.id.teaching_material_divider);
		
		// Holds only the first two source buttons; rbTypeCp is handled on its own in getData and
		// setChecked.
		radios1 = new RadioButton[] {
		        rbTypeYun, rbTypeMy
		};
		radios2 = new RadioButton[] {
		        rbTypeSection1, rbTypeSection2,
		        rbTypeSection3
		};
		radios3 = new RadioButton[] {
		        rbTypeMaterial1, rbTypeMaterial2,
		        rbTypeMaterial3, rbTypeMaterial4,
		        rbTypeMaterial5
		};
		radios4 = new RadioButton[] {
		        rbTypeBook1, rbTypeBook2,
		        rbTypeBook3,  
		        rbTypeBook4, 
		        rbTypeBook5, 
		        rbTypeBook6, 
		        rbTypeBook7, 
		        rbTypeBook8, 
		        rbTypeBook9,
		        rbTypeBook10,
		        rbTypeBook11,
		        rbTypeBook12
		};
		radios5 = new RadioButton[] {
		        rbTypeAll, rbTypeSingleXT,
		        rbTypeMultipleXT, rbTypePDT,
		        rbTypeYDLJT, rbTypeTLT, rbTypeTKT, rbTypeZGT,rbTypeWXTKT
		};
		radios6 = new RadioButton[] {
		        rbTypeEasyAll, rbTypeEasy,
		        rbTypeHard, rbTypeHardest
		};
		radios7 = new RadioButton[] {
		        rbTypeFlagAll,
		        rbTypeFlagAS, rbTypeFlagYC
		};
	}

	/**
	 * Selects the third source only when sourceId is a real id, equals the stored cp id and that
	 * button is shown. The -1 test matters because getCpId also returns -1 when nothing is stored.
	 */
	private void setChecked(int sourceId) {
		if (sourceId != -1 && sourceId == getCpId() && rbTypeCp.getVisibility() == View.VISIBLE) {
			rbTypeCp.setChecked(true);
			rbTypeYun.setChecked(false);
			rbTypeMy.setChecked(false);
		}
	}

	/**
	 * Reads CpInfo again on each call. Returns -1 when there is no user entity, the user id is not
	 * positive, or no CpInfo is stored.
	 */
	private int getCpId() {
		int cpid = -1;
		UserCenterBaseInfosModel userInfo = UserCenterControl.getInstance().getUserCenterEntity();
        if(null != userInfo){
        	int userId = userInfo.getUserId();
        	if(userId > 0){
        		CpInfo cpInfo = CpInfo.fromPreference(getContext(), userId);
    			if(null != cpInfo){
    				cpid = cpInfo.getCpId();
    			}
        	}
        }
		return cpid;
	}

	@Override
	protected void setValue() {
		// fillData checks this field for null, so data passed in before setValue runs is dropped
		// without effect.
		mSelectedMonitor = new SelectedMonitor();
	}

	@Override
	protected void setListener() {
		// Only the textbook, stage and material groups are listened to. The other rows are read
		// directly when getData runs.
		rgTextBooks.setOnCheckedChangeListener(this);
		rgStages.setOnCheckedChangeListener(this);
		rgMaterials.setOnCheckedChangeListener(this);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Buttons with no tag are ignored; the tag is set by the check*Radio methods once data is
		// filled. Book buttons carry a BookEntity, which matches neither branch, so choosing a
		// book only changes what getTextbookId returns.
		View checkedView = findViewById(checkedId);
		if(null != checkedView && checkedView.getTag() != null){
			if (checkedView.getTag() instanceof StageEntity){
				StageEntity entity = (StageEntity)checkedView.getTag();
				//进去到各个阶段，重置所有的教材，课本的选择状态
				this.mSelectedMonitor.reSetRadioState(radios3);//将教材的radio选择状态复位
				this.mSelectedMonitor.reSetRadioState(radios4);//将课本的radio选择状态复位
				// reSetRadioState has just checked the first material button, and selectStage
				// fills the first button with the stage's first material. The checked button and
				// the material used for the books therefore agree.
				this.mSelectedMonitor.selectStage(entity.getStageId(), mSelectedMonitor.getMaterials(), mSelectedMonitor.getBooks());
			}else if (checkedView.getTag() instanceof MaterialEntity){
				MaterialEntity entity =(MaterialEntity)checkedView.getTag();
				this.mSelectedMonitor.reSetRadioState(radios4);//将课本的radio选择状态复位
				this.mSelectedMonitor.selectMaterial(entity.getTchMatId(), mSelectedMonitor.getBooks());
			}
		}
	}

	/*********************************************************
	 * 函数名		：getData
	 * 功能		：获取填充请求数据 
	 * 参数		：
	 * 返回值	   : String
	 *********************************************************/
	public String getData() {
		StringBuilder sb = new StringBuilder();
		// Output has the form "key = value," for each pair and always ends with a comma. Example:
		// cloud source, single-choice type and difficulty "easy" give "filterType = 0,sourceId  =
		// 0,topicType = 1,topicLevel = 0,".
		sb.append("filterType = 0").append(",");
		
		// Cloud sends 0, "mine" sends the signed-in user's id, and the third source sends
		// getCpId(). If none of them is checked, no sourceId pair is written.
		if(rbTypeYun.isChecked()){
			sb.append("sourceId" + "  = 0").append(",");
		}else if(rbTypeMy.isChecked()){
			sb.append("sourceId" + "  = " + UserCenterControl.getInstance().getUserCenterEntity().getUserId()).append(",");
		}else if(rbTypeCp.isChecked() && rbTypeCp.getVisibility() == View.VISIBLE){
			sb.append("sourceId" + "  = " + String.valueOf(getCpId())).append(",");
		}
		
		// Starts at 1, so a checked "all" button (index 0) adds no topicType pair.
		for (int i = 1; i < radios5.length; i++) {
			if (radios5[i].isChecked()) {
				sb.append("topicType" + " = " + topicType[i - 1]).append(",");
			}
		}
		// Difficulty is sent as the position minus one: rbTypeEasy gives 0, rbTypeHard gives 1,
		// rbTypeHardest gives 2.
		for (int i = 1; i < radios6.length; i++) {
			if (radios6[i].isChecked()) {
				sb.append("topicLevel" + " = " + (i - 1)).append(",");
			}
		}
		return sb.toString();
	}

	/*********************************************************
	 * 函数名		：getTextbookId
	 * 功能		：获取课本ID
	 * 参数		：@return
	 * 返回值	   : String
	 *********************************************************/
	public String getTextbookId() {
		String textbookId = "";
		// isShown is false when the button or any of its ancestors is hidden. When checkBooksRadio
		// has hidden the book row, the method returns "" even if a button is still checked.
		for (RadioButton element : radios4) {
			if(element.isChecked() 
					&& element.isShown() 
					&& element.getTag() != null
					&& element.getTag() instanceof BookEntity){
				textbookId = ((BookEntity)element.getTag()).getTextbookId();
				break;
			}
		}
		return textbookId;
	}
	
	/**
	 * 获取当前选中阶段的ID
	 * @return String
	 */
	public String getGradeId() {
		// Returns NONE_ID when no stage button is checked or it carries no StageEntity tag.
		// checkStageRadio sets the tag, and the check only if the default stage id is in the list.
		View checkedView = findViewById(rgStages.getCheckedRadioButtonId());
		if (null == checkedView || !(checkedView.getTag() instanceof StageEntity)) {
			return NONE_ID;
		}
		StageEntity entity = (StageEntity)checkedView.getTag();
		return entity.getStageId();
	}
	
	/*********************************************************
	 * 函数名		：fillData
	 * 功能		：填充数据
	 * 参数		：
	 * 返回值	   : void
	 *********************************************************/
	public void fillData(
	        List<BookEntity> books,
	        List<MaterialEntity> materials,
	        List<StageEntity> stages) {
		// setDatas must run first: it caches the full lists that later stage and material changes
		// filter again.
		if(null != mSelectedMonitor){
			this.mSelectedMonitor.setDatas(stages, materials, books);
			this.mSelectedMonitor.setDefault(stages, materials, books);
		}
	}
	
	/**
	 * Keeps the full stage, material and book lists from the last fillData. From them it derives
	 * the visible subset for each row and sets button text, tags and visibility.
	 */
	class SelectedMonitor{
		private List<StageEntity> stages;
		private List<MaterialEntity> materials;
		private List<BookEntity> books;
		/**
		 * Keeps references, not copies. The filters and check*Radio iterate these lists without
		 * null checks, so callers pass non-null lists; an empty list is allowed.
		 */
		public void setDatas(List<StageEntity> stages, List<MaterialEntity> materials,List<BookEntity> books){
			this.stages = stages;
			this.materials = materials;
			this.books = books;
		}
		public List<StageEntity> getStages() {
			return stages;
		}

		public List<MaterialEntity> getMaterials() {
			return materials;
		}
		public List<BookEntity> getBooks() {
			return books;
		}
		
		/**
		 * 根据当前登录用户加载默认的年级，教材，课本
		 */
		public void setDefault(List<StageEntity> stages, List<MaterialEntity> materials,List<BookEntity> books) {
			// With no stages, "-1" matches no material's stage id. The material and book lists
			// then come back empty, and the check* methods hide both rows.
			String stagesId = "-1";
			if(null != stages && !stages.isEmpty()){
				stagesId = getStatgeId();//默认的年级
			}
			//当前默认的阶段下的教材列表
			List<MaterialEntity> materialEntities = getAllMaterialsByStageId(stagesId,materials);
			String materialId = "-1";
			if(null != materialEntities && !materialEntities.isEmpty()){
			    materialId = materialEntities.get(0).getTchMatId();
			}
			//当前默认的阶段下的默认的一个教材下的课本列表
			List<BookEntity> bookEntities = getAllBooksByMaterialId(materialId,books);
			checkStageRadio(stagesId,stages,materialEntities,bookEntities);
		}

		// 根据用户的年级ID推断默认阶段："x"、"c" 或 "g"
		private String getStatgeId() {
			// Uses substring tests on the grade id text, not parsed numbers. Examples: "2" gives
			// "x"; "7,8" gives "c"; "12" contains "1" and "2" but counts as high and contains none
			// of 3-6, so it gives "g"; "1,10" also gives "g".
			String grafeIds = UserCenterControl.getInstance().getUserCenterEntity().getGradeIds();
			UserCenterControl.getInstance().getUserCenterEntity().getGradeNames();
			boolean isPrimar = false;
			if((grafeIds.contains("1") || grafeIds.contains("2")) && !isHighStatge(grafeIds)){
				isPrimar = true;
			}else{
				if(grafeIds.contains("3") 
						|| grafeIds.contains("4")
						|| grafeIds.contains("5")
						|| grafeIds.contains("6")){
					isPrimar = true;
				}
			}
			if(isPrimar){
			    return "x";
			}else{
			    if(grafeIds.contains("7") || grafeIds.contains("8") || grafeIds.contains("9")){
			        return "c";
			    }else{
			        return "g";
			    }
			}
		}

		private boolean isHighStatge(String grafeIds) {
			// Substring match, so any grade id text that contains "10", "11" or "12" counts as
			// high.
			return grafeIds.contains("10") || grafeIds.contains("11") || grafeIds.contains("12");
		}

		/**
		 * Checks the first button of the row and unchecks the others, whether or not the first
		 * button is visible.
		 */
		public void reSetRadioState(RadioButton[] radios){
			for (int i = 0; i < radios.length; i++) {
				if(i==0){
					radios[i].setChecked(true);
				}else{
					radios[i].setChecked(false);
				}
			}
		}
		
		//更改阶段后，按对应阶段下的第一个教材刷新教材和课本
		public void selectStage(String stageId,List<MaterialEntity> materials,List<BookEntity> books){
			//当前阶段下的教材列表
			List<MaterialEntity> tmpMaterials = getAllMaterialsByStageId(stageId,materials);
			// A stage with no materials keeps "-1", which matches no book. Both lists are then
			// empty and checkMaterialsRadio hides the material and book rows.
			String materialId = "-1";
			if(null != tmpMaterials && !tmpMaterials.isEmpty()){
			    materialId = tmpMaterials.get(0).getTchMatId();
			}
			//当前阶段下的第一个教材下的课本列表
			List<BookEntity> tmpBooks = getAllBooksByMaterialId(materialId,books);
			// checkMaterialsRadio also refreshes the book row, so one call updates both.
			checkMaterialsRadio(tmpMaterials,tmpBooks);
		}
		//更改教材，加载这个教材下对应的课本
		public void selectMaterial(String materialId,List<BookEntity> books){
			// An empty book list hides the book row and all book buttons.
			List<BookEntity> tmpBooks = getAllBooksByMaterialId(materialId,books);
			// getAllBooksByMaterialId always returns a new list, so this test always passes and an
			// empty result still reaches checkBooksRadio.
			if(null != tmpBooks){
				checkBooksRadio(tmpBooks);
			}
		}
		
		/**
		 * 获取对应阶段下的所有教材列表
		 */
		private List<MaterialEntity> getAllMaterialsByStageId(String stageId,List<MaterialEntity> materials) {
			// Keeps the input order, so the first material listed for a stage becomes the default.
			// equals is called on the given id, so an entity with a null stage id simply does not
			// match.
			List<MaterialEntity> tmpMaterials = new ArrayList<MaterialEntity>();
			for (MaterialEntity materialEntity : materials) {
				if(stageId.equals(materialEntity.getStageId())){
					tmpMaterials.add(materialEntity);
				}
			}
			return tmpMaterials;
		}

		/**
		 * 获取对应教材下的所有课本列表
		 */
		private List<BookEntity> getAllBooksByMaterialId(String materialId,List<BookEntity> books) {
			List<BookEntity> tmpBooks = new ArrayList<BookEntity>();
			for (BookEntity bookEntity : books) {
				if(materialId.equals(bookEntity.getTchMatId())){
					tmpBooks.add(bookEntity);
				}
			}
			return tmpBooks;
		}

		private void checkStageRadio(String statgeId,
				List<StageEntity> stages,
				List<MaterialEntity> materials, 
				List<BookEntity> books) {
			for (int i = 0; i < stages.size(); i++) {	//有几个阶段就列出几个阶段，其他的阶段按钮全部隐藏
				StageEntity stageEntity = stages.get(i);
				// Only as many stages as radios2 holds (three) get a button; any stage past that
				// is not shown.
				if(radios2.length >= (i+1)){
					radios2[i].setVisibility(View.VISIBLE);
					radios2[i].requestLayout();
					radios2[i].setText(stageEntity.getStageName());
					// Only the stage whose id equals the computed default is checked. If no stage
					// has that id, no stage button is checked and getGradeId falls back to
					// NONE_ID.
					if(statgeId.equals(stageEntity.getStageId())){
						radios2[i].setChecked(true);
					}else{
						radios2[i].setChecked(false);
					}
					radios2[i].setTag(stageEntity);
				}
			}
			
			// Hides the unused buttons at the end of the row. Example: two stages and three
			// buttons means one pass, which hides radios2[2].
			if(stages.size()<radios2.length){
				for (int i = 0; i < radios2.length-stages.size(); i++) {
					radios2[stages.size()+i].setVisibility(View.GONE);
					radios2[stages.size()+i].requestLayout();
				}
			}
			
			
			checkMaterialsRadio(materials, books);
			checkBooksRadio(books);
		}
		
		private void checkMaterialsRadio(List<MaterialEntity> materials,
				List<BookEntity> books){
			// The row is hidden only for a non-null empty list. This method sets text, tags and
			// visibility but not the checked state, which reSetRadioState or earlier state
			// decides.
			if(null != materials && materials.isEmpty()){
				materialLay.setVisibility(View.GONE);
				materialDivider.setVisibility(View.GONE);
			}else{
				materialLay.setVisibility(View.VISIBLE);
				materialDivider.setVisibility(View.VISIBLE);
			}
			for(int i = 0;i<materials.size();i++){
				MaterialEntity materialEntity = materials.get(i);
				// Up to five materials get a button, the size of radios3.
				if(radios3.length>=(i+1)){
					radios3[i].setVisibility(View.VISIBLE);
					radios3[i].requestLayout();
					radios3[i].setText(materialEntity.getMaterialName());
					radios3[i].setTag(materialEntity);
				}
			}
			
			// Same tail hiding as the stage row. Buttons that were used for a longer earlier list
			// are hidden, but they keep their old text and tag.
			if(materials.size()<radios3.length){
				for (int i = 0; i < radios3.length-materials.size(); i++) {
					radios3[materials.size()+i].setVisibility(View.GONE);
					radios3[materials.size()+i].requestLayout();
				}
			}
			
			checkBooksRadio(books);
		}
		
		/**
		 * Up to twelve books are shown. Hidden book buttons keep their old tags, but getTextbookId
		 * skips them through isShown.
		 */
		private void checkBooksRadio(List<BookEntity> books){
			if(null != books && books.isEmpty()){
				bookLay.setVisibility(View.GONE);
				bookDivider.setVisibility(View.GONE);
			}else{
				bookLay.setVisibility(View.VISIBLE);
				bookDivider.setVisibility(View.VISIBLE);
			}
			for(int i = 0;i<books.size();i++){
				BookEntity bookEntity = books.get(i);
				if(radios4.length>=(i+1)){
					radios4[i].setVisibility(View.VISIBLE);
					radios4[i].setText(bookEntity.getTextbookName());
					radios4[i].setTag(bookEntity);
				}
			}
			
			if(books.size()<radios4.length){
				for (int i = 0; i < radios4.length-books.size(); i++) {
					radios4[books.size()+i].setVisibility(View.GONE);
				}
			}
			
			// The book buttons get no requestLayout of their own here, so the flow group is
			// re-laid out once after all visibility changes.
			rgTextBooks.requestLayout();
		}
	}
	
}
