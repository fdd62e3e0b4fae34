/*
 * Keeps the page state of a slider screen with CCT, GR and DIM rows in a LiveData, and turns
 * slider and preset input into display values and light commands. Each update method reads the
 * current CctModePageModel, changes its rows in place and sets the same object again so observers
 * redraw; a model must be set first, as none of them checks for null. Slider and preset changes
 * pass raw progress to syncData, which updates intensity in the shared MainViewModel. Unless the
 * current scene is a demo scene, it then sends commands through the ControlPackage singleton to
 * the current device or group, chosen by isDeviceOrGroupValue.
 */
package com.valmelor.greenbean.viewmodel;

import android.content.Context;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.valmelor.greenbean.base.BaseViewModel;
import com.valmelor.greenbean.ble.agreement.ControlPackage;
import com.valmelor.greenbean.model.CctModePageModel;
import com.valmelor.greenbean.model.DeviceModel;
import com.valmelor.greenbean.model.FunctionModel;
import com.valmelor.greenbean.model.GroupModel;
import com.valmelor.greenbean.model.IndicatingSeekBarModel;
import com.valmelor.greenbean.model.LightConfigureModel;
import com.valmelor.greenbean.model.MainPageModel;
import com.valmelor.greenbean.model.PresetValueModel;
import com.valmelor.greenbean.model.base.BaseIndicatingModel;
import com.valmelor.greenbean.model.enumerate.FunctionType;
import com.valmelor.greenbean.model.enumerate.LightConfigureModeType;

import java.util.List;

import app.ui.StringRes;

public class CctModeFragmentViewModel extends BaseViewModel {

  /**
   * Single holder of page state; every update method below changes the object it holds in place
   * and then sets it again, so observers are notified even though the instance is the same.
   * LiveData.setValue must run on the main thread.
   */
  private final MutableLiveData<CctModePageModel> mCctModePageModel = new MutableLiveData<>();

  public LiveData<CctModePageModel> getCctModePageModel() {
    return mCctModePageModel;
  }

  /**
   * Returns null until setCctModePageModel has been called, and the update methods use the result
   * without checking.
   */
  public CctModePageModel getCctModePageModelValue() {
    return mCctModePageModel.getValue();
  }

  public void setCctModePageModel(CctModePageModel model) {
    mCctModePageModel.setValue(model);
  }

  /**
   * Reads the row at the selected index, so an index outside the row list throws
   * IndexOutOfBoundsException; a row without a seek bar yields an empty title.
   */
  public String getFunctionTitle(CctModePageModel model) {
    FunctionModel functionModel =
        model.getFunctionModels().get(model.getSelectFunctionIndex());
    BaseIndicatingModel indicatingModel = functionModel.getSeekBarModel();
    return indicatingModel != null ? indicatingModel.getTitle() : "";
  }

  /**
   * Uses the same lookup as getFunctionTitle. A row with no seek bar reports "0"; otherwise the
   * stored display value is returned as text, not the raw progress.
   */
  public String getFunctionValue(CctModePageModel model) {
    FunctionModel functionModel =
        model.getFunctionModels().get(model.getSelectFunctionIndex());
    IndicatingSeekBarModel seekBarModel = functionModel.getSeekBarModel();
    return seekBarModel != null ? seekBarModel.getValue() + "" : "0";
  }

  /**
   * 更新seekBar
   */
  public void updateFunctionSeekBar(MainViewModel mainViewModel,
                                    Context context,
                                    int value) {
    CctModePageModel model = getCctModePageModelValue();
    List<FunctionModel> functionModels = model.getFunctionModels();
    FunctionModel functionModel =
        functionModels.get(model.getSelectFunctionIndex());
    IndicatingSeekBarModel indicatingSeekBarModel =
        functionModel.getSeekBarModel();
    // The raw slider position is stored as progress; the converted display value is stored
    // separately below.
    indicatingSeekBarModel.setProgress(value);
    String title = "";
    int seekBarValue = 0;
    if (functionModel.getFunctionType() == FunctionType.CCT) {
      // Display value = progress × multiple + base, where a max of exactly 76 picks base 2700 and
      // any other max picks 2500; for example, with multiple 50 and max 76, progress 10 gives
      // 3200.
      seekBarValue = value * indicatingSeekBarModel.getMultiple();
      if (indicatingSeekBarModel.getMax() == 76) {
        seekBarValue += 2700;
      } else {
        seekBarValue += 2500;
      }

      title = String.format(context.getString(StringRes.cct2), seekBarValue);

    } else if (functionModel.getFunctionType() == FunctionType.GR) {
      // The GR slider is centered on progress 10: progress 4 gives −6 and the title "G6", 15 gives
      // 5 and "R5", and 10 gives 0 with no letter.
      int gr = value - 10;

      if (gr < 0) {
        seekBarValue = gr;
        title = context.getString(StringRes.gr) + "  G" + Math.abs(gr);
      } else if (gr > 0) {
        seekBarValue = gr;
        title = context.getString(StringRes.gr) + "  R" + gr;
      } else {
        seekBarValue = gr;
        title = context.getString(StringRes.gr) + "  " + seekBarValue;
      }
    } else if (functionModel.getFunctionType() == FunctionType.DIM) {
      // DIM applies only the multiple, with no offset; a row of any other type ends with value 0
      // and an empty title.
      seekBarValue = value * indicatingSeekBarModel.getMultiple();
      title = String.format(context.getString(StringRes.dim2), seekBarValue);
    }
    indicatingSeekBarModel.setValue(seekBarValue);
    indicatingSeekBarModel.setTitle(title);

    List<PresetValueModel> presetValueModels =
        functionModel.getPresetValueModels();

    // Moving the slider deselects every preset, since the new position need not match one; a null
    // preset list is skipped.
    if (presetValueModels != null) {
      for (int i = 0; i < presetValueModels.size(); i++) {
        presetValueModels.get(i).setSelected(false);
      }
    }

    setCctModePageModel(model);

    // The raw progress, not the display value, goes to syncData, which reads the CCT display value
    // back from the row itself.
    syncData(mainViewModel, value, functionModel,functionModels);
  }

  /**
   * Sets each DIM row's progress and value to the same intensity, with no multiple applied, and
   * clears its presets, so the preset list must be non-null here. No command is sent, and the
   * model is set again once per DIM row found.
   */
  public void syncUpdateIntensity(Context context,int intensity) {
    CctModePageModel model = getCctModePageModelValue();
    List<FunctionModel> functionModels = model.getFunctionModels();
    for (int i = 0; i < functionModels.size(); i++) {
      FunctionModel functionModel = functionModels.get(i);
      if (functionModel.getFunctionType() == FunctionType.DIM) {
        IndicatingSeekBarModel indicatingSeekBarModel =
            functionModel.getSeekBarModel();
        indicatingSeekBarModel.setProgress(intensity);
        indicatingSeekBarModel.setValue(intensity);
        indicatingSeekBarModel.setTitle(String.format(context.getString(StringRes.dim2),
            intensity));
        List<PresetValueModel> presetValueModels =
            functionModel.getPresetValueModels();
        for (int j = 0; j < presetValueModels.size(); j++) {
          PresetValueModel presetValueModel = presetValueModels.get(j);
          presetValueModel.setSelected(false);
        }
        setCctModePageModel(model);
      }
    }
  }

  /**
   * 切换操作模式
   */
  public void updateOperationBoardView(int index) {
    // Only changes selection state; nothing is sent to the light.
    CctModePageModel model = getCctModePageModelValue();
    model.setSelectFunctionIndex(index);
    List<FunctionModel> functionModels = model.getFunctionModels();
    for (int i = 0; i < functionModels.size(); i++) {
      FunctionModel functionModel = functionModels.get(i);
      if (functionModel.getSeekBarModel() != null) {
        // Only the row at index is flagged selected and all others are cleared; rows with no seek
        // bar are skipped.
        functionModel.getSeekBarModel().setSelect(index == i);
      }
    }
    setCctModePageModel(model);
  }

  /**
   * 更新预设值
   */
  public void updatePresetValue(MainViewModel mainViewModel,
                                Context context,
                                int position) {
    CctModePageModel model = getCctModePageModelValue();
    List<FunctionModel> functionModels = model.getFunctionModels();
    FunctionModel itemDataFunctionBoard =
        functionModels.get(model.getSelectFunctionIndex());
    List<PresetValueModel> presetValueModels =
        itemDataFunctionBoard.getPresetValueModels();
    // GR rows never get a preset highlighted; for other types only the tapped preset is marked
    // selected.
    if (itemDataFunctionBoard.getFunctionType() != FunctionType.GR) {
      for (int i = 0; i < presetValueModels.size(); i++) {
        PresetValueModel presetValueModel = presetValueModels.get(i);
        presetValueModel.setSelected(position == i);
      }
    }
    IndicatingSeekBarModel indicatingSeekBarModel =
        itemDataFunctionBoard.getSeekBarModel();
    int seekBarProgressValue, seekBarValue;
    // position must be a valid index into the preset list, or this throws.
    seekBarValue = presetValueModels.get(position).getValue();
    // 计算真实进度
    if (itemDataFunctionBoard.getFunctionType() == FunctionType.CCT) {

      if (indicatingSeekBarModel.getMax() == 76) {
        seekBarProgressValue = seekBarValue - 2700;
      } else {
        seekBarProgressValue = seekBarValue - 2500;
      }
      // Integer division rounds toward zero, so a preset off the multiple grid snaps: with base
      // 2700 and multiple 100, preset 3250 becomes progress 5.
      seekBarProgressValue /= indicatingSeekBarModel.getMultiple();
    } else {
      seekBarProgressValue = seekBarValue;
    }
    indicatingSeekBarModel.setProgress(seekBarProgressValue);
    // 计算显示值
    String title = "";
    if (itemDataFunctionBoard.getFunctionType() == FunctionType.CCT) {
      // Recomputing from progress means the shown value follows the snapped progress; in the
      // example above the title shows 3200, not 3250.
      seekBarValue = seekBarProgressValue * indicatingSeekBarModel.getMultiple();
      if (indicatingSeekBarModel.getMax() == 76) {
        seekBarValue += 2700;
      } else {
        seekBarValue += 2500;
      }
      title = String.format(context.getString(StringRes.cct2), seekBarValue);
    } else if (itemDataFunctionBoard.getFunctionType() == FunctionType.DIM) {
      seekBarValue = seekBarProgressValue * indicatingSeekBarModel.getMultiple();
      title = String.format(context.getString(StringRes.dim2), seekBarValue);
    } else {
      // For GR the preset value only sets the progress; the stored display value is 0 and the
      // title ends in a single-spaced "0".
      seekBarValue = 0;
      if (itemDataFunctionBoard.getFunctionType() == FunctionType.GR) {
        title = context.getString(StringRes.gr) + " 0";
      }
    }
    indicatingSeekBarModel.setValue(seekBarValue);
    indicatingSeekBarModel.setTitle(title);
    setCctModePageModel(model);
    // As with slider moves, syncData receives progress; for GR that is the preset value itself,
    // which syncData re-centers on 10.
    syncData(mainViewModel, seekBarProgressValue, itemDataFunctionBoard,functionModels);
  }

  /**
   * Applies a CCT and a GR given as display values to the rows by inverting the slider formulas;
   * DIM rows are left as they are and nothing is sent.
   */
  public void updateLightConfigure(Context context, int cct, int gr) {
    CctModePageModel model = getCctModePageModelValue();
    List<FunctionModel> functionModels = model.getFunctionModels();
    for (int i = 0; i < functionModels.size(); i++) {
      FunctionModel functionModel = functionModels.get(i);
      IndicatingSeekBarModel indicatingSeekBarModel =
          functionModel.getSeekBarModel();
      if (functionModel.getFunctionType() == FunctionType.CCT) {
        int progress;
        if (indicatingSeekBarModel.getMax() == 76) {
          progress = cct - 2700;
        } else {
          progress = cct - 2500;
        }
        // Progress is (cct − base) / multiple with integer division, but value keeps the exact
        // cct: with base 2500, multiple 100 and cct 3150, progress is 6 and the title shows 3150.
        indicatingSeekBarModel.setProgress(progress / indicatingSeekBarModel.getMultiple());
        indicatingSeekBarModel.setValue(cct);
        indicatingSeekBarModel.setTitle(String.format(context.getString(StringRes.cct2), cct));
        List<PresetValueModel> presetValueModels =
            functionModel.getPresetValueModels();
        for (int j = 0; j < presetValueModels.size(); j++) {
          PresetValueModel presetValueModel = presetValueModels.get(j);
          presetValueModel.setSelected(false);
        }
      } else if (functionModel.getFunctionType() == FunctionType.GR) {
        // This is the inverse of the re-centering in updateFunctionSeekBar: gr −3 becomes progress
        // 7.
        int progress = gr + 10;
        indicatingSeekBarModel.setProgress(progress);
        indicatingSeekBarModel.setValue(gr);

        if (gr < 0) {
          indicatingSeekBarModel.setTitle(context.getString(StringRes.gr)
              + "  G" + Math.abs(gr));
        } else if (gr > 0) {
          indicatingSeekBarModel.setTitle(context.getString(StringRes.gr)
              + "  R" + gr);
        } else {
          indicatingSeekBarModel.setTitle(context.getString(StringRes.gr)
              + "  " + gr);
        }
      }
    }
    setCctModePageModel(model);
  }

  /**
   * value is slider progress; CCT is sent in kelvin from the row's stored value. isDeviceOrGroupValue true means the current device is targeted,
   * otherwise the current group.
   */
  private void syncData(MainViewModel mainViewModel,
                        int value,
                        FunctionModel itemDataFunctionBoard,
                        List<FunctionModel> functionModels) {
    // For a DIM row the device or group intensity is updated and the main page model set again
    // before the demo-scene check, so local state changes even when nothing is sent.
    MainPageModel mainPageModel = mainViewModel.getMainPageModelValue();
    DeviceModel deviceModel = mainPageModel.getCurrentDevice();
    GroupModel groupModel = mainPageModel.getCurrentGroup();
    if (itemDataFunctionBoard.getFunctionType() == FunctionType.DIM) {
      if (mainViewModel.isDeviceOrGroupValue()) {
        deviceModel.setIntensity(value);
      } else {
        groupModel.setIntensity(value);
      }
      mainViewModel.setMainPageModel(mainPageModel);
    }
    // In a demo scene no light configuration is copied and no command is sent.
    if (mainPageModel.getCurrentScene().isDemoScene()) {
      return;
    }
    if (mainViewModel.isDeviceOrGroupValue()) {
      // Only the device target copies all rows into the device's light configuration; the group
      // target has no such step.
      syncLightConfigure(deviceModel, functionModels);
      if (itemDataFunctionBoard.getFunctionType() == FunctionType.CCT) {
        // CCT sends the row's stored display value together with the device's current intensity.
        ControlPackage.getInstance().setSingleCctAndInt(mainPageModel.getCurrentScene().getSceneId(),
            deviceModel.getAddress(),
            itemDataFunctionBoard.getSeekBarModel().getValue(),
            deviceModel.getMinimumCctValue(),
            deviceModel.getIntensity());
      } else if (itemDataFunctionBoard.getFunctionType() == FunctionType.GR) {
        // The GR value is re-centered on 10. A positive offset gets bit 0x40, and a zero or
        // negative offset becomes its magnitude with bit 0x80: progress 13 gives 0x43, 7 gives
        // 0x83, and 10 gives 0x80.
        int t = value - 10;
        if (t > 0) {
          t |= 0x40;
        } else {
          t = Math.abs(t);
          t |= 0x80;
        }
        ControlPackage.getInstance().setSingleGm(mainPageModel.getCurrentScene().getSceneId(),
            deviceModel.getAddress(), t);
      } else if (itemDataFunctionBoard.getFunctionType() == FunctionType.DIM) {
        // DIM sends the first row's display value as the CCT, so which value goes out depends on
        // the row order of the list.
        ControlPackage.getInstance()
            .setSingleCctAndInt(mainPageModel.getCurrentScene().getSceneId(),
                deviceModel.getAddress(),
                functionModels.get(0).getSeekBarModel().getValue(),
                deviceModel.getMinimumCctValue(), value);
      }
    } else {
      // The group branch mirrors the device branch with the group id and group minimum CCT value,
      // but without updating a light configuration.
      if (itemDataFunctionBoard.getFunctionType() == FunctionType.CCT) {
        ControlPackage.getInstance()
            .setGroupCctAndInt(mainPageModel.getCurrentScene().getSceneId(),
                groupModel.getGroupId(),
                itemDataFunctionBoard.getSeekBarModel().getValue(),
                groupModel.getMinimumCctValue(),
                groupModel.getIntensity());

      } else if (itemDataFunctionBoard.getFunctionType() == FunctionType.GR) {
        int t = value - 10;
        if (t > 0) {
          t |= 0x40;
        } else {
          t = Math.abs(t);
          t |= 0x80;
        }
        ControlPackage.getInstance()
            .setGroupGm(mainPageModel.getCurrentScene().getSceneId(),
                groupModel.getGroupId(), t);
      } else if (itemDataFunctionBoard.getFunctionType() == FunctionType.DIM) {
        ControlPackage.getInstance()
            .setGroupCctAndInt(mainPageModel.getCurrentScene().getSceneId(),
                groupModel.getGroupId(),
                functionModels.get(0).getSeekBarModel().getValue(),
                groupModel.getMinimumCctValue(), value);
      }
    }
  }

  /**
   * Sets the configuration mode to CCT and copies each row's display value by type. Rows of other
   * types are ignored, a later row of the same type overwrites an earlier one, and each row must
   * have a seek bar.
   */
  public void syncLightConfigure(DeviceModel deviceModel, List<FunctionModel> functionModels) {
    LightConfigureModel lightConfigureModel = deviceModel.getLightConfigureModel();
    lightConfigureModel.setConfigureMode(LightConfigureModeType.LightConfigureModeCCT.getValue());
    for (int i = 0; i < functionModels.size(); i++) {
      FunctionModel functionModel = functionModels.get(i);
      IndicatingSeekBarModel indicatingSeekBarModel = functionModel.getSeekBarModel();
      if (functionModel.getFunctionType() == FunctionType.CCT) {
        lightConfigureModel.setCct(indicatingSeekBarModel.getValue());
      } else if (functionModel.getFunctionType() == FunctionType.GR) {
        lightConfigureModel.setGr(indicatingSeekBarModel.getValue());
      } else if (functionModel.getFunctionType() == FunctionType.DIM) {
        lightConfigureModel.setDim(indicatingSeekBarModel.getValue());
      }
    }
  }

  public void syncLightConfigure(MainViewModel mainViewModel, int cct, int gr, int dim) {
    MainPageModel mainPageModel = mainViewModel.getMainPageModelValue();
    DeviceModel deviceModel = mainPageModel.getCurrentDevice();
    // The demo check comes first here, so a demo scene leaves the configuration untouched.
    if (mainPageModel.getCurrentScene().isDemoScene()) {
      return;
    }
    // Only a device target is written; with a group target this method does nothing.
    if (mainViewModel.isDeviceOrGroupValue()) {
      LightConfigureModel lightConfigureModel =
          deviceModel.getLightConfigureModel();
      lightConfigureModel.setConfigureMode(LightConfigureModeType.LightConfigureModeCCT.getValue());
      lightConfigureModel.setCct(cct);
      lightConfigureModel.setGr(gr);
      lightConfigureModel.setDim(dim);
    }
  }

  /**
   * Updates intensity in the shared model and sets it again before the demo-scene check, then
   * sends cct unchanged, with no progress-to-display conversion.
   */
  public void syncData(MainViewModel mainViewModel, int cct, int value) {
    MainPageModel mainPageModel = mainViewModel.getMainPageModelValue();
    DeviceModel deviceModel = mainPageModel.getCurrentDevice();
    GroupModel groupModel = mainPageModel.getCurrentGroup();
    if (mainViewModel.isDeviceOrGroupValue()) {
      deviceModel.setIntensity(value);
    } else {
      groupModel.setIntensity(value);
    }
    mainViewModel.setMainPageModel(mainPageModel);
    if (mainPageModel.getCurrentScene().isDemoScene()) {
      return;
    }
    if (mainViewModel.isDeviceOrGroupValue()) {
      ControlPackage.getInstance()
          .setSingleCctAndInt(mainPageModel.getCurrentScene().getSceneId(),
              deviceModel.getAddress(),
              cct,
              deviceModel.getMinimumCctValue(), value);
    } else {
      ControlPackage.getInstance()
          .setGroupCctAndInt(mainPageModel.getCurrentScene().getSceneId(),
              groupModel.getGroupId(),
              cct,
              groupModel.getMinimumCctValue(), value);
    }
  }

  /**
   * Sends only a GR command, using the same re-centering on 10 and the same flag bits as the
   * private syncData, so gr is taken as slider progress; no local state is changed.
   */
  public void syncData(MainViewModel mainViewModel, int gr) {
    MainPageModel mainPageModel = mainViewModel.getMainPageModelValue();
    DeviceModel deviceModel = mainPageModel.getCurrentDevice();
    GroupModel groupModel = mainPageModel.getCurrentGroup();
    if (mainPageModel.getCurrentScene().isDemoScene()) {
      return;
    }
    int t = gr - 10;
    if (t > 0) {
      t |= 0x40;
    } else {
      t = Math.abs(t);
      t |= 0x80;
    }
    if (mainViewModel.isDeviceOrGroupValue()) {
      ControlPackage.getInstance()
          .setSingleGm(mainPageModel.getCurrentScene().getSceneId(),
              deviceModel.getAddress(), t);
    } else {
      ControlPackage.getInstance()
          .setGroupGm(mainPageModel.getCurrentScene().getSceneId(),
              groupModel.getGroupId(), t);
    }
  }
}
