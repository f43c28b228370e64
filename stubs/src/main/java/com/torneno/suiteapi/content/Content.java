// Stand-in for the platform class of the same name: an item of the content tree.
package com.torneno.suiteapi.content;

import java.sql.Timestamp;

public class Content {
  private Long id;
  private String uuid;
  private Long parent;
  private Timestamp createdTimestamp;

  public Long getId() {
    return id;
  }

  public void setId(Long id) {
    this.id = id;
  }

  public String getUuid() {
    return uuid;
  }

  public void setUuid(String uuid) {
    this.uuid = uuid;
  }

  /** Nothing here reads names, so the name is not kept. */
  public void setName(String name) {
  }

  public Long getParent() {
    return parent;
  }

  public void setParent(Long parent) {
    this.parent = parent;
  }

  public Timestamp getCreatedTimestamp() {
    return createdTimestamp;
  }

  public void setCreatedTimestamp(Timestamp createdTimestamp) {
    this.createdTimestamp = createdTimestamp;
  }

  /** Nothing here checks security, so the bits are not kept. */
  public void setSecurity(Integer security) {
  }
}
