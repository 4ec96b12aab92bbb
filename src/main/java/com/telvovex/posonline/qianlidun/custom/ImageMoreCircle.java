/*
 * Draws a circular icon button: a filled background disc, an icon glyph rendered through an
 * off-screen view into a bitmap, and a caption centred below. setData copies colours, glyph and
 * caption from a HomeIcon, can fix the measured size, and redraws. onMeasure takes the width from
 * the spec or the fixed size and makes the height 1.2 times the width spec's size; onDraw derives
 * every position from the current height. onTouchEvent keeps a pressed flag that switches the disc
 * to the pressed colour and calls the listener kept by the overridden setOnClickListener when the
 * finger lifts. The icon and caption appear only after setData, since both fields start null.
 */
package com.telvovex.posonline.qianlidun.custom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RectF;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;

import com.telvovex.posonline.qianlidun.entity.HomeIcon;
import com.telvovex.posonline.qianlidun.util.DensityUtil;
import com.telvovex.posonline.qianlidun.util.UnicodeUtil;

/**
 * 圆形图标按钮：绘制背景圆、图标字体和下方文字
 */
public class ImageMoreCircle extends View{
	
	private int backColor;
	private int backPressColor;
	private int backSelectColor;
	private String iconBitmapString;
	private String tvBody;
	
	private Paint paint;
	private Paint textPaint;
	
	private int myWidth;
	private int myHeight;
	
	/**
	 * 100dp in pixels, the default width; the default height is 1.2 times it.
	 */
	private int pix;
	
	
	/**
	 * Used instead of the measure spec once setData(width, height, ...) has set
	 * isExactlyWidthHeight to false.
	 */
	private int ExactlyWidth;
	private int ExactlyHeight;
	private boolean isExactlyWidthHeight=true;
	
	private View.OnClickListener clickListen;     //点击事件监听
	
	private boolean isPress=false;  //是否处于按下状态
	
	private HomeIcon homeIcon;
	
	private Context context;
	
	public static   int screenWidth;
	public static   int screenHeight;
	
	
	long oldTime ;                //按下时间

	public ImageMoreCircle(Context context) {
        super(context);
    
        pix = DensityUtil.dip2px(context, 100);
        initView(context);
    }
    public ImageMoreCircle(Context context, AttributeSet attrs) {
        super(context, attrs);
        
        pix = DensityUtil.dip2px(context, 100);
        initView(context);

    }
    public ImageMoreCircle(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        
        pix = DensityUtil.dip2px(context, 100);
        initView(context);
    }
   
    //实例化画笔 
    public void initView(Context context) {

    	this.context=context;
    	
    	paint=new Paint();
    	paint.setStyle(Paint.Style.FILL);
    	paint.setStrokeWidth(7);
    	paint.setColor(Color.rgb(240, 240, 240));
    	paint.setAntiAlias(true);
    	
    	textPaint=new TextPaint();
    	textPaint.setAntiAlias(true);           //如果不设置会形成文字的锯齿
    	// onMeasure and onDraw both reset the text size, so this 20sp lasts only until the first
    	// measure.
    	textPaint.setTextSize(DensityUtil.sp2px(context, 20));
    	textPaint.setColor(0xff000000);
    	textPaint.setTextAlign(Paint.Align.LEFT);
    	  	
    	//初始环境
    	setWillNotDraw(false);
    	
    }
    
    //处理宽高
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
           
           // The size set here is replaced by the setMeasuredDimension call at the end.
           super.onMeasure(widthMeasureSpec, heightMeasureSpec);

           //默认宽度和高度
           int desiredWidth  = pix; 
           int desiredHeight = (int) (pix * 1.2); 
         
             int width;
             int height;

             //Measure Width
             int widthMode = MeasureSpec.getMode(widthMeasureSpec);
             int widthSize = MeasureSpec.getSize(widthMeasureSpec);

             //Measure Height
             int heightMode = MeasureSpec.getMode(heightMeasureSpec);
             int heightSize = MeasureSpec.getSize(heightMeasureSpec);
               
             if(isExactlyWidthHeight){         //未通过setData指定宽高时按测量规格计算
                     
	                                         //如果是布局的敲定的属性
                 if (widthMode == MeasureSpec.EXACTLY) {
                     //Must be this size
                     width = widthSize;
                     
                                               //处理如果是wrap属性设置的那么选择敲定的最小值和固定的最小值之间的最小值、
                 } else if (widthMode == MeasureSpec.AT_MOST) {
                     //Can't be bigger than...
                     width = Math.min(desiredWidth, widthSize);
                 } else {
                     //Be whatever you want
                     width = desiredWidth;        
                 }
	
                 //高度按宽度的1.2倍计算
                 if (heightMode == MeasureSpec.EXACTLY) {
                	 // All three height modes use widthSize * 1.2 and ignore the height spec's
                	 // size, e.g. a 300px width spec gives 360px even if the height is EXACTLY
                	 // 200.
                	 height =(int) (widthSize * 1.2);
                     
                 } else if (heightMode == MeasureSpec.AT_MOST) {
                     height =(int) (widthSize * 1.2);
                 } else {
                	 height =(int) (widthSize * 1.2);
                 }
                 
             } else{            //使用setData指定的宽高
            	 
            	width =   ExactlyWidth;
            	height =   ExactlyHeight;
            	 
             }

	        myWidth = width;
	        // E.g. a width of 300px gives 50px text; onDraw later switches to 14sp before
	        // measuring the caption.
	        textPaint.setTextSize(width / 6);            //文字大小随宽度调整
	        
	        myHeight =height;

	   
           //MUST CALL THIS
           setMeasuredDimension(width, height);
     }
    
    /**
     * The view has no children, so there is nothing to position.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
	}
    
    //绘制背景圆、图标和文字
    protected void onDraw(Canvas canvas) {
                   
          super.onDraw(canvas);
         
          //居中
          int myWidth=getWidth();
          // Side of the icon square, taken back from the height: a 360px height gives 300, the
          // area above the caption.
          int icWidth=(int) (getHeight()/1.2);
          int myHeight=getHeight();
          float textPaddingLeft=myWidth/2;
          
	      float left;
	      float top;
	      float right;
	      float bottom; 
          if(backColor!=0){
        	  
        	  paint.setColor(backColor);
        	  //要画的圆的外接正方形的位置
        	  left=(float) ((myWidth-icWidth)/2+(icWidth*0.1));
        	  top= (float) (icWidth*0.1);
        	 
        	  right= (float) ((myWidth-icWidth)/2+(icWidth*0.9));
        	  bottom=  (float) (icWidth*0.9);
        	  RectF oval = new RectF(left, top-10, right, bottom-10);
        	  // A 360 degree sweep with FILL paint draws a full disc.
        	  canvas.drawArc(oval, 0, 360, false, paint); 
          
          }
          //按下时在背景上叠加按下颜色
			if (isPress) {                    //有按下颜色则使用，否则使用灰色
				if (backPressColor != 0) {
					paint.setColor(backPressColor);

				} else {
					paint.setColor(Color.GRAY);
				}

            	  left=(float) ((myWidth-icWidth)/2+(icWidth*0.1));
                  top= (float) (icWidth*0.1);
                  right= (float) ((myWidth-icWidth)/2+(icWidth*0.9));
                  bottom=  (float) (icWidth*0.9);
                  RectF oval = new RectF(left, top-10, right, bottom-10);
                  canvas.drawArc(oval, 0, 360, false, paint);
             }
         
          //绘制图标，水平居中
          if(iconBitmapString !=null){
        	  
        	  // The bitmap is rebuilt on every draw; string2Bitmap sizes the glyph from
        	  // getHeight() itself, not from the icWidth argument.
        	  Bitmap iconBitmapOdl= string2Bitmap(context, iconBitmapString, icWidth,homeIcon.getTextColor());
        	  if(iconBitmapOdl!=null){
        	  int iconBitmapWidth=iconBitmapOdl.getWidth();
        	  int iconBitmapWidthOffset=(myWidth-iconBitmapWidth)/2;  //偏移量
        	  // Treats the bitmap as square, e.g. icWidth 300 and a 150px bitmap give (300 - 150)
        	  // / 2 + 30 / 2 = 90.
        	  int iconBitmapHeightOffset =(int) (((icWidth-iconBitmapWidth)/2)+(icWidth*0.1)/2);
        	        
        	  		  int srcX=0;
        	  		  int srcY=0;
        	  		  String  offset= homeIcon.getOffset();
        	  		  // The offset is two integers in dp separated by a comma, each parsed with
        	  		  // Integer.valueOf, e.g. "2,-3" moves the icon 2dp right and 3dp up.
        	  		  if(offset!=null){
        	    		  
        	    		  String[] offsetSpilt= offset.split(",");
        	    		  srcX=DensityUtil.dip2px(context,Integer.valueOf(offsetSpilt[0]));
        	    		  srcY=DensityUtil.dip2px(context,Integer.valueOf(offsetSpilt[1]));
				      }
        	  		  
        	  		  canvas.drawBitmap(iconBitmapOdl, iconBitmapWidthOffset+srcX,iconBitmapHeightOffset+srcY, paint);  
        	  }
        	  }
	 	
	     //默认黑色
          if(tvBody!=null){ 
        	  
        	  // The word "white" in the caption turns the caption white and is removed from tvBody
        	  // itself, so later draws no longer find it; textPaint stays white for all later
        	  // draws, whatever caption setData brings.
        	  if(tvBody.contains("white")){
        		  textPaint.setColor(Color.WHITE);
        		  tvBody=tvBody.replace("white", "");
        	  }
        	  textPaint.setTextSize(DensityUtil.sp2px(context,14));       //先设置参数 后测量
        	  int textBodyLength=(int) textPaint.measureText(tvBody);
	
        	  float textBodyLeft=  textPaddingLeft;      //水平居中
	          
	          int modeValue=0;
	          // With modeValue 0, this places the caption in the band between icWidth and the
	          // bottom of the view, using the font's top and bottom metrics.
	          float textBodyTop= icWidth+(myHeight-icWidth-textPaint.getFontMetrics().bottom-textPaint.getFontMetrics().top)/2+modeValue-textPaint.getFontMetrics().bottom;
	          
	          // textCenter treats this point as the centre of the text block; the y value is then
	          // raised a further 23px.
	          Point textStartPoint=new Point((int)textBodyLeft,(int)textBodyTop-23);
        	  // The layout is myWidth wide and textCenter subtracts half of that, so x = myWidth /
        	  // 2 puts the block flush with the view; a 0.8 line multiplier tightens captions that
        	  // wrap.
        	  textCenter(tvBody, (TextPaint) textPaint, canvas,textStartPoint, myWidth,Layout.Alignment.ALIGN_CENTER, 0.8f, 0.0f, false);    
          
          }
       }
    
    
   
    //设置数据，width + height > 1 时使用指定宽高
    public void setData(int width,int height,HomeIcon homeIcon) {
         this.iconBitmapString = homeIcon.getIconFont();
         this.tvBody = homeIcon.getBodyText();
         backColor = homeIcon.getBackColor();
         backPressColor = homeIcon.getBackPressColor();
         backSelectColor = homeIcon.getBackSelectColor();
         this.homeIcon = homeIcon;

        
        // Any positive sum fixes the size; passing 0, 0 keeps the spec-based measuring and
        // requests a new layout. The fixed branch only invalidates, so the new size takes effect
        // at the next measure pass.
        if (width + height > 1) {
			
			isExactlyWidthHeight = false;
			ExactlyWidth = width;
			ExactlyHeight = height;
			
		}else{
            
			requestLayout();
			
         }
        
         invalidate();
     
   }
    
    /**
     * Sets the same fields as the three-argument form but leaves the size mode as it is and only
     * redraws.
     */
    public void setData(HomeIcon homeIcon) {
        this.iconBitmapString = homeIcon.getIconFont();
         this.tvBody = homeIcon.getBodyText();
         backColor = homeIcon.getBackColor();
         backPressColor = homeIcon.getBackPressColor();
         backSelectColor = homeIcon.getBackSelectColor();
         this.homeIcon = homeIcon;
         invalidate();
     }
    
    public HomeIcon getData(){
    	return homeIcon;
    }
    
    public boolean onTouchEvent(MotionEvent   e){
		
    	// Returning true for down is what makes this view receive the following move and up
    	// events.
    	if(e.getAction()==MotionEvent.ACTION_DOWN){
    				
    				int x=(int) e.getX();
    				int y=(int) e.getY();
		
				    isPress=true;
				    invalidate(); 
				    
				    oldTime = System.currentTimeMillis();
				    return true;
			    
		  }else if(e.getAction()==MotionEvent.ACTION_MOVE){
			  
			  int x=(int) e.getX();
			  int y=(int) e.getY();
			  
			  invalidate();
			  
		  }else if(e.getAction()==MotionEvent.ACTION_UP){
			  
			 
			  int x=(int) e.getX();
			  int y=(int) e.getY();
           
			  // Move events never clear isPress, so any lift after a down counts as a click,
			  // wherever the finger ends.
			  if( isPress==true && clickListen!=null){                       //按下后松开视为点击
			   	  clickListen.onClick(this);
		  	  }
			  
			  isPress=false;
			  
			  invalidate();    
			  
		  }else if(e.getAction()==MotionEvent.ACTION_CANCEL){
			  
			  int x=(int) e.getX();
			  int y=(int) e.getY();
			 
			  isPress=false;
			  
			  invalidate();
			  
		  }
		
			// Move, up and cancel also pass to View's default handling.
			return super.onTouchEvent(e);
	}
    
    @Override
    public boolean performClick() {
    	 // Clicks performed through performClick, such as accessibility actions, reach clickListen
    	 // too.
    	 if(clickListen!=null){
       	  clickListen.onClick(this);
         }
 		 return super.performClick();
 	}
       
    
  //点击监听由本类自行处理，不交给父类
 		@Override
 		public void setOnClickListener(OnClickListener l) {
 			// super.setOnClickListener is not called, so this call does not make the view
 			// clickable.
 			clickListen=l;
  }
 	
 		
    //将图标字符生成图片
    public Bitmap string2Bitmap(Context context,String unicodeString,int width,int textColor) {

		// The glyph is laid out in a fresh off-screen EduSohoIconView and captured from its
		// drawing cache.
		EduSohoIconView contentLayout = new EduSohoIconView(context);
		
		contentLayout.setGravity(Gravity.CENTER);
		
		// Strings longer than two characters are converted by UnicodeUtil.ascii2native; one or two
		// characters are used as the glyph unchanged.
		if(unicodeString.length()>2){                     //长度大于2时按Unicode转义串转换
			
			contentLayout.setText(UnicodeUtil.ascii2native(unicodeString));
		} else{
			
			contentLayout.setText(unicodeString);
		}
		       
		int mIconTextSize ;
 
		// Same icon square as onDraw, height / 1.2; the glyph's text size is half of it converted
		// to sp.
		int mWidth=(int) (getHeight()/1.2);
		int mHeight=getHeight();
		if(mWidth>mHeight){
			mWidth=mHeight;
		}
		
		mIconTextSize=DensityUtil.px2sp(context, mWidth)/2;
		//TextView 文字 Size  = 图片 1/2 Size大小
         
		contentLayout.setTextSize(mIconTextSize);
		// A colour of 0 falls back to white.
		if(textColor==0){
			contentLayout.setTextColor(Color.WHITE);
		}else{
			contentLayout.setTextColor(textColor);
		}
		
		contentLayout.setDrawingCacheEnabled(true);

		// Unspecified specs let the view take its natural text size; measure and layout must both
		// run before buildDrawingCache has anything to capture.
		contentLayout.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		contentLayout.layout(0, 0, contentLayout.getMeasuredWidth(), contentLayout.getMeasuredHeight());
		contentLayout.buildDrawingCache();
		Bitmap bitmap = contentLayout.getDrawingCache();

		return bitmap;
	}

    /**
	 * @param content     所要生成的文字
	 * @param textPaint   文字的画笔
	 * @param canvas      所要绘制的画布 
	 * @param point       该文字的中心位置     
	 * @param width       文字画在一个确定的区域内，这个为该区域的范围     
	 * @param alignment   对齐方式
	 * @param spacingmult 行间距
	 * @param spacingadd  行间距
	 * @param includepad  是否包含额外内边距
	 * 居中文字
	 */
	public void textCenter(String content, TextPaint textPaint, Canvas canvas, Point point, int width,
			Layout.Alignment alignment, float spacingmult, float spacingadd, boolean includepad) {
		// Wraps the content to the given width using the passed paint.
		StaticLayout layout = new StaticLayout(content, textPaint, width, alignment, spacingmult, spacingadd, includepad);
		canvas.save();
		// Moves the layout's centre onto point, e.g. a block 300 wide and 40 high centred on (150,
		// 310) is drawn from (0, 290).
		canvas.translate(-layout.getWidth()/2+point.x,-layout.getHeight()/2+point.y);
		layout.draw(canvas);
		canvas.restore();
	}
	
		
}
