/*
 * Gson-read recap card body with Infos and Strings parts; unlike the payment bodies, it does not
 * implement Serializable.
 */
package com.orange.meditel.mediteletmoi.model.jk.recharge.recapcard;

import com.google.gson.annotations.Expose;

public class Body {

  @Expose
  private Infos infos;
  @Expose
  private Strings strings;

  public Infos getInfos() {
    return infos;
  }

  public void setInfos(Infos infos) {
    this.infos = infos;
  }

  public Strings getStrings() {
    return strings;
  }

  public void setStrings(Strings strings) {
    this.strings = strings;
  }

}
