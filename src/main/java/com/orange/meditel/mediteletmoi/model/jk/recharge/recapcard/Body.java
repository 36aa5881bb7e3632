package com.orange.meditel.mediteletmoi.model.jk.recharge.recapcard;

import com.google.a.a.a_2;

/**
 * Unlike most bodies here, it is not Serializable.
 */
public class Body {

  @a_2
  private Infos infos;
  @a_2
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
