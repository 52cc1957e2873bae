package net.ralrivel.project.megrezlib.entity;

import java.io.Serializable;

/**
 * 实体基类：接口返回的 data 由 Gson 转换为其子类；
 * 实现 Serializable，以便实体可以放入 Intent / Bundle 传递。
 */
public class CommonEntity implements Serializable {

    private static final long serialVersionUID = 1L;

}
