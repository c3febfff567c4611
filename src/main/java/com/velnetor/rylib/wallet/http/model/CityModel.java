package com.velnetor.rylib.wallet.http.model;

import com.velnetor.rylib.common.model.BaseModel;

import java.util.List;

/** The cities of a province (or, asked without a province, the provinces). */
public class CityModel extends BaseModel {
    public List<City> cityList;
}
