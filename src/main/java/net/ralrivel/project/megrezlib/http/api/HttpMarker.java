package net.ralrivel.project.megrezlib.http.api;

/**
 * 标记接口
 */
public interface HttpMarker {

}
