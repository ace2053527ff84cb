/*
 * Bean with the same six string fields as MessageModel, but with no message id, no text
 * serialization and no Serializable marker. Each getter returns an empty string instead of the
 * stored value whenever StringUtils.isNull reports that value as unset.
 */
package com.belvatro.android.gt.sdk.push.model;

import com.belvatro.android.gt.sdk.push.util.StringUtils;

public class LastMessageModel {

	private String _t;
	private String _c;
	private String _p;
	private String _tp;
	private String ext;
	private String _tid;
	
	/**
	 * Callers receive "" rather than the raw field when isNull holds; setters store values
	 * unchanged.
	 */
	public String get_t() {
		if(StringUtils.isNull(_t)){
			return "";
		}
		return _t;
	}
	public void set_t(String _t) {
		this._t = _t;
	}
	public String get_c() {
		if(StringUtils.isNull(_c)){
			return "";
		}
		return _c;
	}
	public void set_c(String _c) {
		this._c = _c;
	}
	public String get_p() {
		if(StringUtils.isNull(_p)){
			return "";
		}
		return _p;
	}
	public void set_p(String _p) {
		this._p = _p;
	}
	public String get_tp() {
		if(StringUtils.isNull(_tp)){
			return "";
		}
		return _tp;
	}
	public void set_tp(String _tp) {
		this._tp = _tp;
	}
	public String getExt() {
		if(StringUtils.isNull(ext)){
			return "";
		}
		return ext;
	}
	public void setExt(String ext) {
		this.ext = ext;
	}
	public String get_tid() {
		if(StringUtils.isNull(_tid)){
			return "";
		}
		return _tid;
	}
	public void set_tid(String _tid) {
		this._tid = _tid;
	}

}
