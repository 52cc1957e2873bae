/*
 * When pulling is enabled, a pull event becomes a reflective call to the service method named by
 * target. extraParams carries the pull state and the code of an edge item.
 */
package net.ralrivel.project.megrezlib.widget;

import android.widget.BaseAdapter;

import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;

import net.ralrivel.project.megrezlib.entity.BaseEntity;
import net.ralrivel.project.megrezlib.http.api.HttpMarker;

/**
 * 实现此adapter，获取在刷新列表事件
 * */
public abstract class PullToRefreshAdapter<T extends BaseEntity> extends BaseAdapter{
	private PullToRefreshProxyView proxyView;
	protected List<T> items;
	private boolean pullEnabled;//是否支持拉动刷新
	public boolean isPullEnabled() {
		return pullEnabled;
	}
	private String target;
	private Map<String,String> extraParams;
	
	void dispatchPullEvent(final int pullState, HttpMarker callback){
		if(pullEnabled){
			// target must read "Class.method", e.g. "A.b" gives class "A" and method "b". Without
			// a dot, target[1] throws outside the try.
			String[] target = this.target.split("[.]");
			String cls = target[0];
			String mtd = target[1];
			extraParams.put("pullState", String.valueOf(pullState));
			// State 1 sends the first item's code and state 2 the last item's. items must be
			// non-empty here.
			if (pullState == 1) {
				extraParams.put("targetCode", items.get(0).getCode());
			} else if (pullState == 2) {
				extraParams.put("targetCode", items.get(items.size()-1).getCode());
			}
			try {
				// The name is resolved inside a fixed service package, and the method must take
				// (Map, HttpMarker).
				Class<?> serviceCls = Class.forName("net.ralrivel.project.sns.service."+cls);
				Method mth = serviceCls.getMethod(mtd, Map.class,HttpMarker.class);
				// Passing the Class as receiver works for static methods, whose receiver is
				// ignored.
				mth.invoke(serviceCls, extraParams, new HttpMarker() {});
			} catch (Exception e) {
				// Reflection failures are printed and then swallowed, since the rethrow is caught
				// at once.
				e.printStackTrace();
				try {
					throw e;
				} catch (Exception e1) {
				}
			}
		}
	}
	
	void setProxyView(PullToRefreshProxyView proxyView) {
		this.proxyView = proxyView;
	}
}
