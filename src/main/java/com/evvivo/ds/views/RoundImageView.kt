package com.evvivo.ds.views

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.util.AttributeSet
import android.widget.ImageView
import kotlin.math.min

class RoundImageView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ImageView(context, attrs, defStyleAttr) {
    private val paint by lazy {
        Paint().apply {
            color=Color.WHITE
            isAntiAlias=true
            // DST_OUT removes destination pixels wherever the path is opaque; the white color only
            // supplies full alpha.
            xfermode=PorterDuffXfermode(PorterDuff.Mode.DST_OUT)
        }
    }
    private val bitmapPaint by lazy {
        Paint().apply {
            xfermode=null
        }
    }
    //四个角的圆角半径
    private var ltRadius=2000f
    private var lbRadius=2000f
    private var rtRadius=2000f
    private var rbRadius=2000f

    override fun draw(canvas: Canvas) {
        // Corners are erased in an offscreen bitmap so DST_OUT clears only the image's own pixels;
        // on the view canvas it would also cut into whatever lies beneath. A view with no width or
        // height yet has nothing to draw, and no bitmap can be made for it.
        if (width <= 0 || height <= 0) return
        val bitMap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val bitmapCanvas = Canvas(bitMap)
        // The image must be drawn before the corner paths, since they erase what is already there.
        super.draw(bitmapCanvas)
        drawLeftTop(bitmapCanvas)
        drawLeftDown(bitmapCanvas)
        drawRightUp(bitmapCanvas)
        drawRightDown(bitmapCanvas)
        canvas.drawBitmap(bitMap,0f,0f,bitmapPaint)
        // A new bitmap is made on every draw. A software canvas copies it out at once, so its
        // memory is released here; a hardware canvas only records it and draws it later, so there
        // it is left to the garbage collector.
        if (!canvas.isHardwareAccelerated) bitMap.recycle()
    }

    /**
     * 画左上角的圆弧
     */
    private fun drawLeftTop(bitmapCanvas: Canvas) {
        //1.获取到圆角半径
        var radius=min(
            ltRadius,
            width/2f
        )
        // The radius is capped at half the shorter side, so the 2000 default turns a 100x60 view
        // into a pill with radius 30.
        radius= min(radius, height/2f)
        // A zero or negative radius leaves this corner square.
        if(radius<=0)return
        //2.创建路径
        val path=Path()
        path.moveTo(0f, radius)
        path.lineTo(0f, 0f)
        path.lineTo(radius, 0f)
        val rect=RectF(0f, 0f,radius*2, radius*2)
        // Sweeps from the top-edge point back to the left-edge point, enclosing the area outside
        // the arc.
        path.arcTo(rect, -90f, -90f)
        path.close()
        bitmapCanvas.drawPath(path, paint)
    }
    /**
     * 画左下角的圆弧
     */
    private fun drawLeftDown(bitmapCanvas: Canvas) {
        var radius=min(
            lbRadius,
            width/2f
        )
        radius= min(radius, height/2f)
        if(radius<=0)return
        val path=Path()
        path.moveTo(0f, height.toFloat() -radius)
        path.lineTo(0f, height.toFloat())
        path.lineTo(radius, height.toFloat())
        val rect=RectF(0f, height-radius*2,radius*2, height.toFloat())
        path.arcTo(rect, 90f, 90f)
        path.close()
        bitmapCanvas.drawPath(path, paint)
    }

    private fun drawRightDown(bitmapCanvas: Canvas) {
        var radius= min(rbRadius,
            width/2f)
        radius= min(radius, height/2f)
        if(radius<=0)return
        val path=Path()
        path.moveTo(width- radius, height.toFloat())
        path.lineTo(width.toFloat(), height.toFloat())
        path.lineTo(width.toFloat(), height- radius)
        val rect=RectF(width-radius*2, height-radius*2,width.toFloat(), height.toFloat())
        path.arcTo(rect, -0f, 90f)
        path.close()
        bitmapCanvas.drawPath(path, paint)
    }
    /**
     * 画右上角的圆弧
     */
    private fun drawRightUp(bitmapCanvas: Canvas) {
        var radius=min(
            rtRadius,
            width/2f
        )
        radius= min(radius, height/2f)
        if(radius<=0)return
        val path=Path()
        path.moveTo(width.toFloat(), radius)
        path.lineTo(width.toFloat(), 0f)
        path.lineTo(width-radius, 0f)
        val rect=RectF(width-radius*2, 0f,width.toFloat(), 0f+radius*2)
        path.arcTo(rect, -90f, 90f)
        path.close()
        bitmapCanvas.drawPath(path, paint)
    }

    fun setRadius(radius:Float){
        setRadius(radius, radius, radius, radius)
    }

    fun setRadius(ltRadius:Float, lbRadius:Float, rtRadius:Float, rbRadius:Float){
        this.ltRadius=ltRadius
        this.lbRadius=lbRadius
        this.rtRadius=rtRadius
        this.rbRadius=rbRadius
        // postInvalidate allows this to be called from a non-UI thread.
        postInvalidate()
    }
}
