/*
 * SurfaceView that draws a calorie graph through GraphView onto its own surface. Sizes are scaled
 * from a 640-unit-wide design by g_per, the screen width divided by 640. The view therefore spans
 * the full screen width and is 440 design units tall. drawgraph stores the data arrays and
 * repaints at once, and the surface callbacks repaint on creation and resize. Nothing is drawn
 * until day is set.
 */
package jp.torbetra.nensho_fg;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

//**********************************************************************************
//*
//* 消費カロリーのグラフ表示
//*
//**********************************************************************************
public class CaloryView extends SurfaceView
{
	//メンバー変数
	Paint paint = new Paint();
	GraphView graph = null;
	private String day[];
	private int cal[];
	private int kaisu[];
	private int type;
	/**
	 * Static, so every instance shares the same year and month.
	 */
	public static int yyyy; // 表示したいカレンダーの年月(消費カロリー)
	public static int MM;
	float g_per;

	public CaloryView(Context context, AttributeSet attrs)
	{
		super(context, attrs);

		// SurfaceViewにコールバックを設定
		getHolder().addCallback(new SurfaceHolder.Callback()
		{
			// ビューのサイズ設定 -----------------------------------*/
			@Override
			public void surfaceChanged(SurfaceHolder holder, int format, int width, int height)
			{
				//サーフェースの再描画
				doDraw(holder);
			}
			// ビューの生成時------------------------------------------------------------*/
			@Override
			public void surfaceCreated(SurfaceHolder holder)
			{
				//サーフェースの描画
				doDraw(holder);
			}
			// ビューが破棄された時 ------------------------------------------------------------*/
			@Override
			public void surfaceDestroyed(SurfaceHolder holder)
			{
				// 特に何もしない
			}
		});

		//フォーカス可能に設定
		setFocusable(true);

		// TitleActivity.g_disp_w must be set before construction. For example, a width of 1080
		// gives g_per 1.6875 and a graph area of 1080 x 607.5 px, while a width of 0 gives
		// zero-sized graph and view.
		g_per = TitleActivity.g_disp_w / 640f;
		graph = new GraphView(0, 0, 0 + 640f * g_per, 0 + 360f * g_per, g_per);
	}

	// ------------------------------------------------------------------
	// 上で指定されるメソッドの内，描画部分を受け持つ
	// ------------------------------------------------------------------
	private void doDraw(SurfaceHolder holder) {
		//ロックを試し、キャンバスを取得する
		Canvas canvas = holder.lockCanvas();
		// lockCanvas gives null when the surface is not ready, for example if drawgraph runs
		// before surfaceCreated; drawing is skipped then, and surfaceCreated later draws the
		// stored data.
		if(canvas != null)
		{
			try
			{
				//描画処理を呼び出す
				onDraw(canvas);
			}
			finally
			{
				if(canvas != null)
				{
					//ロックされたキャンバスを描画用にアンロックする
					holder.unlockCanvasAndPost(canvas);
				}
			}
		}
	}

	@Override
	protected void onMeasure (int widthSpec, int heightSpec)
	{
		// The parent's size specs are ignored; with a width of 1080, the height is (int)(440 *
		// 1.6875) = 742 px.
		setMeasuredDimension((int)TitleActivity.g_disp_w, (int)(440f * g_per));
	}

	@Override
	public void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);

		// Until drawgraph has supplied data, the surface is left as it is.
		if (day != null)
		{
			canvas.drawColor(Color.WHITE);
			paint.setStrokeWidth(1 * g_per);
			// type is passed through to GraphView unchanged, along with the three parallel arrays.
			graph.draw_graph(canvas, paint, day, cal, kaisu, type);
		}
	}

	// *********************************
	// * グラフの表示設定
	// *********************************
	public void drawgraph(String _day[], int _cal[], int _kaisu[], int _type)
	{
		this.day = _day;
		this.cal = _cal;
		this.kaisu = _kaisu;
		this.type = _type;
		doDraw(getHolder());
	}
}
