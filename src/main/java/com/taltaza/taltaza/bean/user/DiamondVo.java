package com.taltaza.taltaza.bean.user;

import java.util.List;

public class DiamondVo {

    private int diamond;
    private List<DiamondPayVo> diamondPayList;

    public int getDiamond() {
        return diamond;
    }

    public List<DiamondPayVo> getDiamondPayList() {
        return diamondPayList;
    }

    public void setDiamond(int diamond) {
        this.diamond = diamond;
    }

    public void setDiamondPayList(List<DiamondPayVo> diamondPayList) {
        this.diamondPayList = diamondPayList;
    }
}
