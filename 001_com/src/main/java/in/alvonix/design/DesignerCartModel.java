/*
 * Holds a designer phone-shell order item as a product of type DxPhoneShell, with the shell id,
 * machine, style, designer names and free content. The fields marked Expose are the ones Gson
 * includes when it is set to honour that annotation; content is not marked. The object passes
 * between components as a Parcelable, and only these six fields go through the parcel.
 */
package in.alvonix.design;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.callarel.vimi.R;
import com.callarel.vimi.model.AbsProduct;

import in.alvonix.international.VimiAppImpl;

public class DesignerCartModel extends AbsProduct implements Parcelable{

	@Expose
	private int designerPhotoShellId;
	@Expose
	private String machine;
	@Expose
	private String style;
	@Expose
	private String designerName;
	@Expose
	private String designerDisplayName;
	private String content;
	
	public int getDesignerPhotoShellId() {
		return designerPhotoShellId;
	}

	public void setDesignerPhotoShellId(int designerPhotoShellId) {
		this.designerPhotoShellId = designerPhotoShellId;
	}

	public String getMachine() {
		return machine;
	}

	public void setMachine(String machine) {
		this.machine = machine;
	}

	public String getStyle() {
		return style;
	}

	public void setStyle(String style) {
		this.style = style;
	}

	public String getDesignerName() {
		return designerName;
	}

	public void setDesignerName(String designerName) {
		this.designerName = designerName;
	}
	
	public void setDesignerDisplayName(String designerDisplayName) {
		this.designerDisplayName = designerDisplayName;
	}	

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}	

	@Override
	public int getPageCount() {
		return 0;
	}
	
	/**
	 * Both constructors pass the same type string to AbsProduct.
	 */
	public DesignerCartModel() {
		super("DxPhoneShell");
	}
	
	@Override
	public String getProductTitle() {
		return VimiAppImpl.getInstance().getString(R.string.make_design_phone_shell);
	}
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The write order must match the read order in the parcel constructor: one int, then five
		// strings.
		dest.writeInt(designerPhotoShellId);
		dest.writeString(machine);
		dest.writeString(style);
		dest.writeString(designerName);
		dest.writeString(designerDisplayName);
		dest.writeString(content);
	}
	
	/**
	 * Reads the fields back in exactly the order writeToParcel wrote them; reordering either side
	 * would shift every string into the wrong field.
	 */
	private DesignerCartModel(Parcel in) {
		super("DxPhoneShell");
		
		designerPhotoShellId = in.readInt();
		machine = in.readString();
		style = in.readString();
		designerName = in.readString();
		designerDisplayName = in.readString();
		content = in.readString();
	}
	
    /**
     * Required by Parcelable to rebuild instances and arrays from a parcel.
     */
    public static final Parcelable.Creator<DesignerCartModel> CREATOR = new Parcelable.Creator<DesignerCartModel>() {  
        public DesignerCartModel createFromParcel(Parcel source) {  
            return new DesignerCartModel(source);  
        }  
  
        public DesignerCartModel[] newArray(int size) {  
            return new DesignerCartModel[size];  
        }  
    };
}
