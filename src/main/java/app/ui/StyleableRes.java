/*
 * Re-exports the declare-styleable data of the custom views as public static fields, set from
 * R.styleable at class initialisation. Each int[] is the attribute set a view passes to
 * obtainStyledAttributes. Each int named View_attr is the index of that attribute in the
 * TypedArray that call returns, so an index means something only with the array of its own prefix.
 * As non-final statics, none of these is a compile-time constant.
 */
package app.ui;

/* Styleable resource ids, read from the aapt-made R. */
public abstract class StyleableRes {

    /**
     * Assigning an array shares the object held in R.styleable, so a write into its elements would
     * be seen through both names. The RulerView_* fields after it are positions in this array, and
     * that order follows the attribute ids aapt sorts by, not the order of the lines here.
     */
    public static int[] RulerView = R.styleable.RulerView;
    public static int RulerView_initValue = R.styleable.RulerView_initValue;
    public static int RulerView_scaleSpace = R.styleable.RulerView_scaleSpace;
    public static int RulerView_scaleLineColor = R.styleable.RulerView_scaleLineColor;
    public static int RulerView_scaleHeight = R.styleable.RulerView_scaleHeight;
    public static int RulerView_scaleStrokeWidth = R.styleable.RulerView_scaleStrokeWidth;
    public static int RulerView_scaleStartValue = R.styleable.RulerView_scaleStartValue;
    public static int RulerView_scaleEndValue = R.styleable.RulerView_scaleEndValue;
    public static int[] OperationBoardView = R.styleable.OperationBoardView;
    /**
     * OperationBoardView_backgroundColor and GelView_backgroundColor are distinct fields. Each
     * indexes its own view's array, and reading one view's TypedArray with the other's index would
     * fetch the wrong attribute or none.
     */
    public static int OperationBoardView_backgroundColor = R.styleable.OperationBoardView_backgroundColor;
    public static int OperationBoardView_circleArcColor = R.styleable.OperationBoardView_circleArcColor;
    public static int OperationBoardView_option = R.styleable.OperationBoardView_option;
    public static int OperationBoardView_isSwitchOption = R.styleable.OperationBoardView_isSwitchOption;
    /**
     * CircularProgress has the largest set here, thirteen attributes. Any of them missing from the
     * XML falls back to the default value passed to the TypedArray getter.
     */
    public static int[] CircularProgress = R.styleable.CircularProgress;
    public static int CircularProgress_max = R.styleable.CircularProgress_max;
    public static int CircularProgress_progress = R.styleable.CircularProgress_progress;
    public static int CircularProgress_time = R.styleable.CircularProgress_time;
    public static int CircularProgress_timeVisible = R.styleable.CircularProgress_timeVisible;
    public static int CircularProgress_annulusColor = R.styleable.CircularProgress_annulusColor;
    public static int CircularProgress_annulusWidth = R.styleable.CircularProgress_annulusWidth;
    public static int CircularProgress_startAngle = R.styleable.CircularProgress_startAngle;
    public static int CircularProgress_sweepAngle = R.styleable.CircularProgress_sweepAngle;
    public static int CircularProgress_progressColor = R.styleable.CircularProgress_progressColor;
    public static int CircularProgress_textColor = R.styleable.CircularProgress_textColor;
    public static int CircularProgress_progressTextSize = R.styleable.CircularProgress_progressTextSize;
    public static int CircularProgress_timeTextSize = R.styleable.CircularProgress_timeTextSize;
    public static int CircularProgress_fontFamily = R.styleable.CircularProgress_fontFamily;
    public static int[] ColorAverageView = R.styleable.ColorAverageView;
    public static int ColorAverageView_colorList = R.styleable.ColorAverageView_colorList;
    public static int ColorAverageView_cornerRadius = R.styleable.ColorAverageView_cornerRadius;
    public static int[] GelView = R.styleable.GelView;
    public static int GelView_backgroundColor = R.styleable.GelView_backgroundColor;
    public static int GelView_centerCircleRadius = R.styleable.GelView_centerCircleRadius;
    public static int GelView_innerAndOuterCirclesDistance = R.styleable.GelView_innerAndOuterCirclesDistance;
    public static int[] ColorPickerView = R.styleable.ColorPickerView;
    public static int ColorPickerView_hue = R.styleable.ColorPickerView_hue;
    public static int ColorPickerView_saturation = R.styleable.ColorPickerView_saturation;
    public static int[] RangeSeekBar = R.styleable.RangeSeekBar;
    public static int RangeSeekBar_rsb_min = R.styleable.RangeSeekBar_rsb_min;
    public static int RangeSeekBar_rsb_max = R.styleable.RangeSeekBar_rsb_max;
}
