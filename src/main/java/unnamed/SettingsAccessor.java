package unnamed;

/**
 * Setters for a settings holder; mode-based calls take a mode number that picks which mode is
 * changed.
 */
public interface SettingsAccessor extends ValueCallback {
  public void setMode(int mode);

  public void setModeLabel(int mode, String label);

  public void setModeEnabled(int mode, boolean b);

  public void setPackageData(String packageData);

  public void setShown(boolean shown);

  public void setIndex(int index);

  public void setEditable(boolean b);

  public void setLimit(int limit);

  public void setChecked(boolean checked);

  public void setOffset(int offset);

  public void setLoading(boolean b);

  public void setPadding(int padding);

  public void setDirty(boolean b);
}
