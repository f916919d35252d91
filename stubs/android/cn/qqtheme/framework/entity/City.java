// Stand-in for AndroidPicker's City entity.
package cn.qqtheme.framework.entity;

public class City extends Area {
    public City() {
    }

    public City(String areaName) {
        super(areaName);
    }
}
