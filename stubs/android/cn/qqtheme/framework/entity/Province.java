// Stand-in for AndroidPicker's Province entity.
package cn.qqtheme.framework.entity;

public class Province extends Area {
    public Province() {
    }

    public Province(String areaName) {
        super(areaName);
    }
}
