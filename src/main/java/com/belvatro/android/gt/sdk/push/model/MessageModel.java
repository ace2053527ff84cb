/*
 * Serializable message record that travels as an intent extra through Config's broadcasts and
 * converts to and from a line-based text form. serialize writes six fields in a fixed order, each
 * followed by CRLF, and deserialize reads them back by position in the same order. messageid is
 * not part of that text, so a round trip loses it. getSaveKey joins the same fields without
 * separators.
 */
package com.belvatro.android.gt.sdk.push.model;

import com.belvatro.android.gt.sdk.push.util.StringUtils;

import java.io.Serializable;

public class MessageModel implements Serializable {

	public MessageModel() {
	}

	public MessageModel(String messageid, String _t, String _c, String _p, String _tp, String ext, String _tid) {
		this.messageid = messageid;
		this._t = _t;
		this._c = _c;
		this._p = _p;
		this._tp = _tp;
		this.ext = ext;
		this._tid = _tid;
	}

	/**
	 * Field values must not contain this sequence, or deserialize reads later fields from the
	 * wrong positions.
	 */
	private static final String SEPARATOR = "\r\n";

	private String messageid;
	private String _t;
	private String _c;
	private String _p;
	private String _tp;
	private String ext;
	private String _tid;

	/**
	 * Unlike the other getters, this one can return null when the id is unset.
	 */
	public String getMessageid() {
		return messageid;
	}

	public void setMessageid(String messageid) {
		this.messageid = messageid;
	}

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

	/**
	 * Fields appear in serialize's order with no separator; e.g. _t "A" and _c "B" with the rest
	 * unset gives "AB".
	 */
	public String getSaveKey(){
		return (StringUtils.isNull(_t)?"":_t) + (StringUtils.isNull(_c)?"":_c) +
			(StringUtils.isNull(_tp)?"":_tp) + (StringUtils.isNull(ext)?"":ext)+
			(StringUtils.isNull(_p)?"":_p)+(StringUtils.isNull(_tid)?"":_tid);
	}

	public String serialize(){
		return (StringUtils.isNull(_t)?"":_t) + SEPARATOR + (StringUtils.isNull(_c)?"":_c) + SEPARATOR +
			(StringUtils.isNull(_tp)?"":_tp) + SEPARATOR + (StringUtils.isNull(ext)?"":ext)+ SEPARATOR +
			(StringUtils.isNull(_p)?"":_p) + SEPARATOR +(StringUtils.isNull(_tid)?"":_tid)+SEPARATOR;
	}

	public static MessageModel deserialize(String data){
		if(StringUtils.isNull(data)){
			return null;
		}

		// Limit -1 keeps empty pieces, so unset fields still hold their slots; serialize's
		// trailing separator adds a seventh, empty piece.
		String[] datas = data.split(SEPARATOR, -1);
		// Fewer than six pieces means truncated text and yields null; any pieces after the sixth
		// are ignored.
		if(datas == null || datas.length < 6){
			return null;
		}

		MessageModel m = new MessageModel();
        m.set_t(datas[0]);
        m.set_c(datas[1]);
        m.set_tp(datas[2]);
        m.setExt(datas[3]);
        m.set_p(datas[4]);
        m.set_tid(datas[5]);

		return m;
	}


}
