/*
 * Holds a publication's code, slug and content path, and carries them across Android Parcels as
 * one three-element string array. It takes a new path whenever a content loader reports one
 * through onContentLoaded. Equality and hashing use the code and slug only, so updating the path
 * leaves a model where it is in a hash-based collection.
 */
package com.ralsavia.paperlitsp.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.ralsavia.paperlitsp.data.content.ContentLoader;

import java.util.Objects;

public class PublicationModel
  implements Parcelable, ContentLoader.LoadListener
{
  /**
   * Rebuilds models through the parcel constructor; newArray only allocates an empty array of the
   * requested size.
   */
  public static final Parcelable.Creator<PublicationModel> CREATOR = new Parcelable.Creator<PublicationModel>()
  {
	@Override
    public PublicationModel createFromParcel(Parcel parcel)
    {
      return new PublicationModel(parcel);
    }
	
	@Override
    public PublicationModel[] newArray(int size)
    {
      return new PublicationModel[size];
    }
  };
  private String code;
  private String slug;
  private String path;

  public PublicationModel(Parcel parcel)
  {
    // The array has three slots because writeToParcel writes three strings, and the positions must
    // keep the same order: code, slug, path.
    String[] values = new String[3];
    parcel.readStringArray(values);
    this.code = values[0];
    this.slug = values[1];
    this.path = values[2];
  }

  @Override
  public int describeContents()
  {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel parcel, int flags)
  {
    // Any change to the order or length of this array must also be made in the parcel constructor.
    parcel.writeStringArray(new String[] { this.code, this.slug, this.path });
  }

  public PublicationModel(String code, String slug, String path)
  {
    this.code = code;
    this.slug = slug;
    this.path = path;
  }

  public String getSlug()
  {
    return this.slug;
  }
  
  public String getCode() {
	  return this.code;
  }

  // The code is the publication id and the slug its name.
  public String getPublicationId() {
    return this.code;
  }

  public String getPublicationName() {
    return this.slug;
  }

  // Two publications are equal when code and slug match; the path is ignored.
  @Override
  public boolean equals(Object other)
  {
    boolean equal = true;
    if (other != this)
    {
      if ((other != null) && (other.getClass() == getClass()))
      {
        PublicationModel otherModel = (PublicationModel)other;
        // TextUtils.equals treats two nulls as equal, so two models with null codes and equal
        // slugs compare equal.
        if ((!TextUtils.equals(this.code, otherModel.code)) || (!TextUtils.equals(this.slug, otherModel.slug)))
          equal = false;
      }
      else
      {
        equal = false;
      }
    }
    return equal;
  }

  // Hashes the same fields that equals compares.
  @Override
  public int hashCode()
  {
    return Objects.hash(this.code, this.slug);
  }

  /**
   * Replaces only the path; the code and slug keep their values.
   */
  @Override
  public void onContentLoaded(String path)
  {
    this.path = path;
  }
}
