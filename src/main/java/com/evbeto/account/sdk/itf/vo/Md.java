package com.evbeto.account.sdk.itf.vo;

/** Profile data the host sets through SSUIAccount.setUserProfile; a null gender is sent as -1. */
public class Md
{
  private String fim;
  private String fam;
  private String rem;
  private String nim;
  private Integer gnd;
  private String bid;
  private String csl;
  private String phm;
  private String qq;
  private String adr;
  private String loc;
  private String job;
  private String edu;

  public String getFim()
  {
    return this.fim;
  }

  public void setFim(String fim)
  {
    this.fim = fim;
  }

  public String getFam()
  {
    return this.fam;
  }

  public void setFam(String fam)
  {
    this.fam = fam;
  }

  public String getRem()
  {
    return this.rem;
  }

  public void setRem(String rem)
  {
    this.rem = rem;
  }

  public String getNim()
  {
    return this.nim;
  }

  public void setNim(String nim)
  {
    this.nim = nim;
  }

  public Integer getGnd()
  {
    return this.gnd;
  }

  public void setGnd(Integer gnd)
  {
    this.gnd = gnd;
  }

  public String getBid()
  {
    return this.bid;
  }

  public void setBid(String bid)
  {
    this.bid = bid;
  }

  public String getCsl()
  {
    return this.csl;
  }

  public void setCsl(String csl)
  {
    this.csl = csl;
  }

  public String getPhm()
  {
    return this.phm;
  }

  public void setPhm(String phm)
  {
    this.phm = phm;
  }

  public String getQq()
  {
    return this.qq;
  }

  public void setQq(String qq)
  {
    this.qq = qq;
  }

  public String getAdr()
  {
    return this.adr;
  }

  public void setAdr(String adr)
  {
    this.adr = adr;
  }

  public String getLoc()
  {
    return this.loc;
  }

  public void setLoc(String loc)
  {
    this.loc = loc;
  }

  public String getJob()
  {
    return this.job;
  }

  public void setJob(String job)
  {
    this.job = job;
  }

  public String getEdu()
  {
    return this.edu;
  }

  public void setEdu(String edu)
  {
    this.edu = edu;
  }
}
