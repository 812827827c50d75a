/*
 * Drives a return dialog whose views are passed in as windowLayout, keeping per-work-order answers
 * in MainActivity.rejectQueryArray keyed by relWorkId. setReasonDropDown fills the reason spinner
 * and, on each selection, shows or hides the ADSL, PSTN and JX inputs, pre-filling them from that
 * order's stored array. saveTempData reads the same views back into the array. The slots hold: 0,
 * the no-choice index; 1, the ADSL index; 2, the PSTN index; 3, the reason code; 4, the JX text;
 * 5, the remark. The stored indices are what the Show methods parse to pick a radio button, and
 * static helpers supply label tables for these indices and reason codes.
 */
package com.belletia.pomclient.layout;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.belletia.bean.DropDownListItem;
import com.belletia.pomclient.MainActivity;
import com.belletia.pomclient.R;

import java.util.Hashtable;
import java.util.List;

public class RejectReturnLayout extends LinearLayout {
	
	private MainActivity mainContext = null;	
	/**
	 * Position i in each array is the radio button for stored index i. saveTempData writes these
	 * same indices, so the order must match its branches.
	 */
	private static final int[] RADIO_ARRAY_NO = {R.id.radioNo1, R.id.radioNo2, R.id.radioNo3};
	private static final int[] RADIO_ARRAY_ADSL = {R.id.radioADSL1, R.id.radioADSL2, R.id.radioADSL3};
	private static final int[] RADIO_ARRAY_PSTN = {R.id.radioPSTN1, R.id.radioPSTN2};
	
	
	public RejectReturnLayout(Context context){
		super(context);
		mainContext = (MainActivity) context;
	}
		
    /**
     * Keys 0 to 2 use the same 0-based indices that saveTempData stores for the radioNo buttons.
     */
    public static Hashtable<Integer, String> InitDicHasResCond(){
    	Hashtable<Integer, String> arrHasResCond = new Hashtable<Integer, String>();
    	arrHasResCond.put(0,"完全不能装");
    	arrHasResCond.put(1,"可以装低速率");
    	arrHasResCond.put(2,"可装用户速率");
    	return arrHasResCond; 
    }
    
    /**
     * Keys 0 to 2 line up with the three ADSL radio buttons in RADIO_ARRAY_ADSL.
     */
    public static Hashtable<Integer, String> InitDicADSL(){
    	Hashtable<Integer, String> arrADSL = new Hashtable<Integer, String>();
    	arrADSL.put(0,"ADSL");
    	arrADSL.put(1,"FTTB");
    	arrADSL.put(2,"FTTH");
    	return arrADSL; 
    }
    
    /**
     * Keys 0 and 1 line up with the two PSTN radio buttons.
     */
    public static Hashtable<Integer, String> InitDicPSTN(){
    	Hashtable<Integer, String> arrPSTN = new Hashtable<Integer, String>();
    	arrPSTN.put(0,"PSTN");
    	arrPSTN.put(1,"NGN");
    	return arrPSTN; 
    }
        
    /**
     * Maps every known reason code to its label. A fresh table is built on each call, so
     * ShowRadioButtonReason can hand it back whole without sharing it between callers.
     */
    private static Hashtable<Integer, String> ReturnReasonItems() {
    	Hashtable<Integer, String> arrReason = new Hashtable<Integer, String>();    	
    	arrReason.put(10011034,"派错接入方式");
    	arrReason.put(10011002,"异网地区");
    	arrReason.put(10011035,"IPTV:IPTV布线复杂，不希望走明线");
    	arrReason.put(10011036,"IPTV:局方网络资源不具备安装IPTV");
    	arrReason.put(10011037,"IPTV:担心安装IPTV会影响上网");
    	arrReason.put(10011038,"IPTV:IPTV频道数少");
    	
    	arrReason.put(50010001,"无条件受理用户不装");
    	arrReason.put(50010002,"无条件受理用户改装其它速率");
    	arrReason.put(50010003,"无条件受理用户坚持装期望速率，无法安装");
    	arrReason.put(50010004,"无条件受理可装用户期望速率");
    	
    	arrReason.put(10012007,"用户要求修改预约时间");
    	arrReason.put(10011001,"封网无线");
    	arrReason.put(10011003,"线路超长");
    	arrReason.put(10011007,"派错局向");
    	arrReason.put(10011010,"工单分配错误");
    	arrReason.put(10011011,"派错社区");
    	arrReason.put(10011016,"客户资料有误");
    	arrReason.put(10011017,"用户联系不上");
    	arrReason.put(10011902,"宽带产品帐号不存在");
    	arrReason.put(10011903,"宽带产品帐号状态错误");
    	arrReason.put(10011904,"宽带产品帐号异常");
    	arrReason.put(10012001,"用户违规");
    	arrReason.put(10012002,"地址不详");
    	arrReason.put(10012004,"用户要求注销");
    	arrReason.put(10012006,"用户暂不装");
    	arrReason.put(10011022,"局方资源不可达");
    	arrReason.put(10011033,"用户需要办理其他业务暂时将光改工单退单");
    	arrReason.put(10011031,"LAN小区、散居平房、办公楼");
    	arrReason.put(10011030,"Centrex组内");
    	arrReason.put(10011029,"楼宇暗线");
    	arrReason.put(10011028,"非公众客户");
    	arrReason.put(10011027,"拆迁地区");
    	arrReason.put(10011026,"用户不同意施工");
    	arrReason.put(10011025,"派错单");
    	arrReason.put(10011024,"OLT设备资源不具备");
    	arrReason.put(10011023,"光覆盖资源不具备");
    	return arrReason;
    }
    
    /**
     * Binds lst to the reason spinner and, on each selection, toggles the optional inputs for the
     * chosen code. rejectQueryArray must already hold an array of at least five entries for
     * relWorkId, because every selection reads slots 1, 2 and 4 from it.
     */
    public void setReasonDropDown(final LinearLayout windowLayout, final List<DropDownListItem> lst, final String relWorkId)
    {
	      Spinner spinner = (Spinner) windowLayout.findViewById(R.id.spinnerReason);
	      ArrayAdapter<DropDownListItem> adapter = new ArrayAdapter<DropDownListItem>(mainContext, 
	    		  android.R.layout.simple_spinner_item, lst);
	      adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	      spinner.setAdapter(adapter);
	      
	      spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> parent, View view,int position, long id) {
				     
					// position indexes lst directly because the adapter wraps the same list.
					int key = lst.get(position).GetID();
					// 派错接入方式时显示ADSL/PSTN选项
					if(key == 10011034 && mainContext.rejectQueryAdsl != null && mainContext.rejectQueryAdsl.containsKey(relWorkId))	
					{
						// The ADSL group appears only for code 10011034 (the 派错接入方式 entry) and
						// only when rejectQueryAdsl lists this order. Its radio button is
						// pre-checked from slot 1, so "2" checks radioADSL3.
						ShowADSL(windowLayout, mainContext.rejectQueryArray.get(relWorkId)[1]);
					}
					else
					{
						// Any other selection hides the group, but slot 1 keeps its old value
						// until saveTempData clears it because the group is hidden.
						HiddenADSL(windowLayout, mainContext.rejectQueryArray.get(relWorkId)[1]);
					}	
					
				   if(key == 10011034 && mainContext.rejectQueryPstn != null && mainContext.rejectQueryPstn.containsKey(relWorkId))	
					{
						// The same rule applies to PSTN, using rejectQueryPstn and slot 2, whose
						// only valid indices are 0 and 1.
						ShowPSTN(windowLayout, mainContext.rejectQueryArray.get(relWorkId)[2]);
					}
					else
					{
						HiddenPSTN(windowLayout, mainContext.rejectQueryArray.get(relWorkId)[2]);
					}	
					
					if(key == 10011007)
					{
						// Code 10011007 reveals the JX text field, pre-filled from slot 4; every
						// other code hides it.
						ShowJX(windowLayout, mainContext.rejectQueryArray.get(relWorkId)[4]);
					}
					else
					{
						HiddenJX(windowLayout,mainContext.rejectQueryArray.get(relWorkId)[4]);
					}
				}
				@Override
				public void onNothingSelected(AdapterView<?> parent) {
				}
		  });
	      spinner.setVisibility(View.VISIBLE);
    }
    
  /**
   * 根据配置信息,显示对应的ITEM
   * @return Hashtable<Integer, String>
   */
	public static Hashtable<Integer, String> ShowRadioButtonReason(
			String showitem) {
		Hashtable<Integer, String> hash = ReturnReasonItems();
		Hashtable<Integer, String> hashOther = null;
		if (showitem != null && !"".equals(showitem)) {
			hashOther = new Hashtable<Integer, String>();
			// showitem is a comma list of reason codes. For example, "10011034,10011007" yields a
			// table of just those two codes with their labels, while null or empty yields the full
			// table. Each item must parse as an int with no spaces and must exist in
			// ReturnReasonItems, since Hashtable.put throws NullPointerException for the null that
			// a missing code returns.
			String[] items = showitem.split(",");
			for (String item : items) {
				hashOther.put(Integer.parseInt(item),
						hash.get(Integer.parseInt(item)));
			}
		} else {
			hashOther = hash;			
		}
		return hashOther;
	}
    
    public void setWindowRelWorkId(LinearLayout windowLayout, String relworkid)
    {
    	TextView txtRelWordId = (TextView) windowLayout.findViewById(R.id.textViewRelWorkId);
    	txtRelWordId.setText("关联单号：" + relworkid);	
    }
    
    /**
     * Hides all four optional inputs. Text or checks already in them stay in the views, and the
     * remark field is not touched.
     */
    public void HiddenAllControls(LinearLayout windowLayout)
    {
    	TextView txtNo = (TextView) windowLayout.findViewById(R.id.textViewNo);
    	txtNo.setVisibility(View.GONE);
	    RadioGroup rdoNo = (RadioGroup) windowLayout.findViewById(R.id.radioGroupNo);
	    rdoNo.setVisibility(View.GONE);
	    
    	TextView txtADSL = (TextView) windowLayout.findViewById(R.id.textViewADSL);
    	txtADSL.setVisibility(View.GONE);
	    RadioGroup rdoADSL = (RadioGroup) windowLayout.findViewById(R.id.radioGroupADSL);
	    rdoADSL.setVisibility(View.GONE);
	    
    	TextView txtPSTN = (TextView) windowLayout.findViewById(R.id.textViewPSTN);
    	txtPSTN.setVisibility(View.GONE);
	    RadioGroup rdoPSTN = (RadioGroup) windowLayout.findViewById(R.id.radioGroupPSTN);
	    rdoPSTN.setVisibility(View.GONE);
	    
    	TextView txtJX = (TextView) windowLayout.findViewById(R.id.textViewJX);
    	txtJX.setVisibility(View.GONE);
    	EditText JXtxt = (EditText) windowLayout.findViewById(R.id.txtInuptJX);
    	JXtxt.setVisibility(View.GONE);
    }
    
    public void ShowNo(LinearLayout windowLayout, String defaultID)
    {
    	TextView txtNo = (TextView) windowLayout.findViewById(R.id.textViewNo);
    	txtNo.setVisibility(View.VISIBLE);
	    RadioGroup rdoNo = (RadioGroup) windowLayout.findViewById(R.id.radioGroupNo);
	    rdoNo.setVisibility(View.VISIBLE);
	    // defaultID is a stored index string, so "1" checks radioNo2. Values outside 0 to 2 throw
	    // ArrayIndexOutOfBoundsException and non-numeric text throws NumberFormatException, while
	    // an empty value leaves the current check unchanged.
	    if(defaultID != null && !"".equals(defaultID)) {
	    	rdoNo.check(RADIO_ARRAY_NO[Integer.parseInt(defaultID)]);
	    }
    }
    
    public void ShowADSL(LinearLayout windowLayout, String defaultID)
    {
    	TextView txtADSL = (TextView) windowLayout.findViewById(R.id.textViewADSL);
    	txtADSL.setVisibility(View.VISIBLE);
	    RadioGroup rdoADSL = (RadioGroup) windowLayout.findViewById(R.id.radioGroupADSL);
	    rdoADSL.setVisibility(View.VISIBLE);
	    if(defaultID != null && !"".equals(defaultID)) {
	    	// This follows the same index rule as ShowNo, over the three ADSL buttons.
	    	rdoADSL.check(RADIO_ARRAY_ADSL[Integer.parseInt(defaultID)]);
	    }
    }
    
    public void HiddenADSL(LinearLayout windowLayout, String defaultID)
    {
    	TextView txtADSL = (TextView) windowLayout.findViewById(R.id.textViewADSL);
    	txtADSL.setVisibility(View.GONE);
	    RadioGroup rdoADSL = (RadioGroup) windowLayout.findViewById(R.id.radioGroupADSL);
	    rdoADSL.setVisibility(View.GONE); 
    }
    
    public void ShowPSTN(LinearLayout windowLayout, String defaultID)
    {
    	TextView txtPSTN = (TextView) windowLayout.findViewById(R.id.textViewPSTN);
    	txtPSTN.setVisibility(View.VISIBLE);
	    RadioGroup rdoPSTN = (RadioGroup) windowLayout.findViewById(R.id.radioGroupPSTN);
	    rdoPSTN.setVisibility(View.VISIBLE); 
	    if(defaultID != null && !"".equals(defaultID)) {
	    	// Only "0" and "1" are valid here, matching the two PSTN buttons.
	    	rdoPSTN.check(RADIO_ARRAY_PSTN[Integer.parseInt(defaultID)]);
	    }
    }
    
    public void HiddenJX(LinearLayout windowLayout, String defaultID)
    {
    	TextView txtJX = (TextView) windowLayout.findViewById(R.id.textViewJX);
    	txtJX.setVisibility(View.GONE);
    	EditText JXtxt = (EditText) windowLayout.findViewById(R.id.txtInuptJX);
    	JXtxt.setVisibility(View.GONE);
    }
    
    public void ShowJX(LinearLayout windowLayout, String defaultID)
    {
    	TextView txtJX = (TextView) windowLayout.findViewById(R.id.textViewJX);
    	txtJX.setVisibility(View.VISIBLE);
    	EditText JXtxt = (EditText) windowLayout.findViewById(R.id.txtInuptJX);
    	JXtxt.setVisibility(View.VISIBLE);
    	// Without a default, the field keeps whatever text it already had.
    	if(defaultID != null && !"".equals(defaultID)) {
	    	JXtxt.setText(defaultID);
	    }
    }
    
    public void HiddenPSTN(LinearLayout windowLayout, String defaultID)
    {
    	TextView txtPSTN = (TextView) windowLayout.findViewById(R.id.textViewPSTN);
    	txtPSTN.setVisibility(View.GONE);
	    RadioGroup rdoPSTN = (RadioGroup) windowLayout.findViewById(R.id.radioGroupPSTN);
	    rdoPSTN.setVisibility(View.GONE); 
    }
    
    /**
     * Copies the dialog's current state into the order's array so that the Show methods can
     * restore it later. A hidden group stores "", which later skips pre-checking. A visible group
     * with no button checked leaves its slot unchanged, because getCheckedRadioButtonId then
     * returns -1 and matches no branch.
     */
    public void saveTempData(LinearLayout windowLayout, String relWorkId)
    {
    	RadioGroup rdoNo = (RadioGroup) windowLayout.findViewById(R.id.radioGroupNo);
    	if(rdoNo.getVisibility()==View.VISIBLE)
    	{
	    	int id = rdoNo.getCheckedRadioButtonId();
	    	if (id == R.id.radioNo1){
	    		mainContext.rejectQueryArray.get(relWorkId)[0] = "0";
	    	}
	    	else if (id == R.id.radioNo2){
	    		mainContext.rejectQueryArray.get(relWorkId)[0] = "1";
	    	}
	    	else if (id == R.id.radioNo3){
	    		mainContext.rejectQueryArray.get(relWorkId)[0] = "2";
	    	}
    	}
    	else
    	{
    		mainContext.rejectQueryArray.get(relWorkId)[0] ="";
    	}
    	
	   	RadioGroup rdoADSL = (RadioGroup) windowLayout.findViewById(R.id.radioGroupADSL);
	   	if(rdoADSL.getVisibility() == View.VISIBLE)
    	{
	    	int id = rdoADSL.getCheckedRadioButtonId();
	    	if (id == R.id.radioADSL1){
	    		mainContext.rejectQueryArray.get(relWorkId)[1] = "0";
	    	}
	    	else if (id == R.id.radioADSL2){
	    		mainContext.rejectQueryArray.get(relWorkId)[1] = "1";
	    	}
	    	else if (id == R.id.radioADSL3){
	    		mainContext.rejectQueryArray.get(relWorkId)[1] = "2";
	    	}
    	}
    	else
    	{
    		mainContext.rejectQueryArray.get(relWorkId)[1] = "";
    	}
	   	
	   	RadioGroup rdoPSTN = (RadioGroup) windowLayout.findViewById(R.id.radioGroupPSTN);
	   	if(rdoPSTN.getVisibility() == View.VISIBLE)
    	{
	    	int id = rdoPSTN.getCheckedRadioButtonId();
	    	if (id == R.id.radioPSTN1){
	    		mainContext.rejectQueryArray.get(relWorkId)[2] = "0";
	    	}
	    	else if (id == R.id.radioPSTN2){
	    		mainContext.rejectQueryArray.get(relWorkId)[2] = "1";
	    	}
    	}
	   	else
    	{
	   		mainContext.rejectQueryArray.get(relWorkId)[2] = "";
    	}
	   	
	   	// The spinner must have a selected item, so setReasonDropDown needs a non-empty list; with
	   	// an empty adapter, getSelectedItem returns null and the GetID call fails.
	   	Spinner spReasonResult = (Spinner) windowLayout.findViewById(R.id.spinnerReason);
	   	int reasonId = ((DropDownListItem) spReasonResult.getSelectedItem()).GetID();
	   	mainContext.rejectQueryArray.get(relWorkId)[3] = String.valueOf(reasonId);
	   	
	   	// JX text is kept only while the field is visible, so once a selection hides it the slot
	   	// is cleared to an empty string.
	   	EditText JXtxt = (EditText) windowLayout.findViewById(R.id.txtInuptJX);
	   	if(JXtxt.getVisibility()== View.VISIBLE)
		{
	   		mainContext.rejectQueryArray.get(relWorkId)[4] = JXtxt.getText().toString();	   			   	    
		}
	   	else
    	{
	   		mainContext.rejectQueryArray.get(relWorkId)[4] = "";
    	}
	   	
	   	// The remark is saved whatever the state of the other inputs, in the last slot, 5.
	   	EditText Remarktxt = (EditText) windowLayout.findViewById(R.id.txtInputRemark);
	   	mainContext.rejectQueryArray.get(relWorkId)[5] = Remarktxt.getText().toString();
	   	
    }
}
